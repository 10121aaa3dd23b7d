package net.dradelio.android.remake;


public class RemakeChannelsFragment extends BaseFragment {
    public static RemakeChannelsFragment newInstance(int categoryId) { throw new UnsupportedOperationException("not yet"); }
}
