package com.evnenor.phone.boss.jf.fragment;

import android.support.v4.app.Fragment;

/**
 * The image-and-text page of a product. GoodsDetailsActivity keeps a field of this type but shows
 * the outline in its own list, so the fragment holds nothing.
 */
public class TuWenFragment extends Fragment {
}
