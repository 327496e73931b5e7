/*
 * A binder interface with two calls that take no arguments, onBindSuccess and onUnbind. Stub is
 * the receiving side: it registers itself under DESCRIPTOR and maps incoming transaction codes to
 * the two methods. Proxy is the calling side: it writes the interface token into a parcel, sends
 * the matching code through transact, and reads back any exception. asInterface picks between the
 * local object and a Proxy, so callers use the same interface either way.
 */
package com.bp.service;

public interface MyAidlInterface extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.bp.service.MyAidlInterface {
        /**
         * Both sides use this token: Proxy writes it into each call, and enforceInterface checks
         * it on arrival.
         */
        private static final java.lang.String DESCRIPTOR = "com.bp.service.IMyAidlInterface";

        public Stub() {
            // Registers this object for DESCRIPTOR, so queryLocalInterface in the same process
            // returns it instead of requiring a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.bp.service.MyAidlInterface asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.bp.service.MyAidlInterface))) {
                return ((com.bp.service.MyAidlInterface) iin);
            }
            // The binder holds no local object for this descriptor, so calls are marshalled
            // through a Proxy.
            return new com.bp.service.MyAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's query for the descriptor, and it is
                // answered without checking the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBindSuccess: {
                    // Throws before the method runs if the caller's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onBindSuccess();
                    // Writes the no-exception header that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnbind: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnbind();
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.bp.service.MyAidlInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * A static fallback, consulted only when transact returns false. While it is null, the
             * call goes on to readException.
             */
            public static com.bp.service.MyAidlInterface sDefaultImpl;

            @Override
            public void onBindSuccess() throws android.os.RemoteException {
                // Both parcels come from the platform pool and go back to it in finally, on every
                // path including the early return.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a two-way call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBindSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBindSuccess();
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply. It does nothing
                    // after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnbind() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUnbind, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUnbind();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static com.bp.service.MyAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow method order, so onBindSuccess is
         * +0 and onUnbind is +1 on both sides.
         */
        static final int TRANSACTION_onBindSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onUnbind = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onBindSuccess() throws android.os.RemoteException;

    public void onUnbind() throws android.os.RemoteException;
}
