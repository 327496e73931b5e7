/*
 * Callback that Subject.notifyObservers calls with the notifying subject and the event payload.
 */
package com.bp.clean.junkclean;

public interface Observer {

    public void onChanged(Subject who, Object data);
}
