/*
 * One pager page, whose path, title, caption and caption visibility all live in the fragment's
 * arguments. onCreateView fills the texts, applies the stored caption state and asks the
 * ImageCache for the photo, passing a load task for a cache miss. setCaptionVisible writes to the
 * arguments first, so a page whose view is rebuilt, or that is recreated with its activity, shows
 * the last chosen state.
 */
package com.mivorio.dev678369.app842759;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, decoded from its asset, its title and its caption. The
 * caption part can be hidden; the page keeps that state in its arguments.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionPart;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // The cache is kept in a field, not in the arguments, so a fragment the system recreates
        // loses it; onCreateView then falls back to the singleton.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(PATH);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        captionPart = view.findViewById(R.id.photo_caption);
        captionPart.setText(args.getString(CAPTION));
        // No animation here, since a freshly made view should simply appear in its stored state.
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);

        // A page restored with its activity was not made by newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // The tag names the path this view waits for; the load task sets the photo only while the
        // tag still matches.
        photo.setTag(path);
        ImageLoadTask task = new ImageLoadTask(photo, path);
        // On a miss this sets null, leaving the view empty until the task delivers; on a hit the
        // photo shows at once.
        photo.setImageDrawable(imageCache.getDrawable(path, task));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets setCaptionVisible recognise a page without a view and only
        // record the state.
        captionPart = null;
    }

    /**
     * Shows or hides the caption part, fading it only when animate is set. A page without its
     * view yet takes the state when the view is made.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionPart == null) {
            return;
        }
        if (animate) {
            // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over the
            // platform's short animation time.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPart.startAnimation(fade);
        }
        captionPart.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
