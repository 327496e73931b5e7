package b.f.b;

/**
 * Stand-in for the maker's MVP library (not served): a presenter, holding its view.
 * mvp.core.base.MvpPresenter is this presenter under another name.
 */
public class a_2<V extends b_2> {

    protected V view;

    public a_2(V view) {
        this.view = view;
    }
}
