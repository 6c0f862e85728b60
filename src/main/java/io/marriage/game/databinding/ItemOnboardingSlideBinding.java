/*
 * Holds typed references to the views of one onboarding slide: a FrameLayout root, three
 * ImageViews and four TextViews. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each required child by ID in a fixed order and stops at the first one that
 * is absent. Only bind calls the private constructor, so every instance has all of its fields set
 * and non-null.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

/**
 * ItemOnboardingSlideBinding — view binding for item_onboarding_slide.xml.
 */
public final class ItemOnboardingSlideBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot; it is the same view object that was passed to bind,
     * cast to FrameLayout.
     */
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final android.widget.ImageView ivSlideArtPrimary;
    @NonNull
    public final android.widget.ImageView ivSlideArtSecondary;
    @NonNull
    public final android.widget.ImageView ivSlideArtTertiary;
    @NonNull
    public final android.widget.TextView tvSlideBadge;
    @NonNull
    public final android.widget.TextView tvSlideDescription;
    @NonNull
    public final android.widget.TextView tvSlideTip;
    @NonNull
    public final android.widget.TextView tvSlideTitle;

    private ItemOnboardingSlideBinding(@NonNull android.widget.FrameLayout rootView,
            @NonNull android.widget.ImageView ivSlideArtPrimary,
            @NonNull android.widget.ImageView ivSlideArtSecondary,
            @NonNull android.widget.ImageView ivSlideArtTertiary,
            @NonNull android.widget.TextView tvSlideBadge,
            @NonNull android.widget.TextView tvSlideDescription,
            @NonNull android.widget.TextView tvSlideTip,
            @NonNull android.widget.TextView tvSlideTitle) {
        this.rootView = rootView;
        this.ivSlideArtPrimary = ivSlideArtPrimary;
        this.ivSlideArtSecondary = ivSlideArtSecondary;
        this.ivSlideArtTertiary = ivSlideArtTertiary;
        this.tvSlideBadge = tvSlideBadge;
        this.tvSlideDescription = tvSlideDescription;
        this.tvSlideTip = tvSlideTip;
        this.tvSlideTitle = tvSlideTitle;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOnboardingSlideBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's layout attributes in the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOnboardingSlideBinding inflate(@NonNull LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, so parent can supply layout params, and
        // attaches below only when asked. Passing a null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_onboarding_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOnboardingSlideBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path. id always
        // holds the ID that was tried last, so the error names the first missing view in lookup
        // order.
        missingId: {
            id = R.id.ivSlideArtPrimary;
            // The lookup is generic, so a view found under this ID that is not an ImageView throws
            // ClassCastException here instead of the missing-ID error.
            android.widget.ImageView ivSlideArtPrimary = ViewBindings.findChildViewById(rootView, id);
            if (ivSlideArtPrimary == null) {
                break missingId;
            }

            id = R.id.ivSlideArtSecondary;
            android.widget.ImageView ivSlideArtSecondary = ViewBindings.findChildViewById(rootView, id);
            if (ivSlideArtSecondary == null) {
                break missingId;
            }

            id = R.id.ivSlideArtTertiary;
            android.widget.ImageView ivSlideArtTertiary = ViewBindings.findChildViewById(rootView, id);
            if (ivSlideArtTertiary == null) {
                break missingId;
            }

            id = R.id.tvSlideBadge;
            android.widget.TextView tvSlideBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvSlideBadge == null) {
                break missingId;
            }

            id = R.id.tvSlideDescription;
            android.widget.TextView tvSlideDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSlideDescription == null) {
                break missingId;
            }

            id = R.id.tvSlideTip;
            android.widget.TextView tvSlideTip = ViewBindings.findChildViewById(rootView, id);
            if (tvSlideTip == null) {
                break missingId;
            }

            id = R.id.tvSlideTitle;
            android.widget.TextView tvSlideTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSlideTitle == null) {
                break missingId;
            }

            // This cast requires the layout root to be a FrameLayout.
            return new ItemOnboardingSlideBinding((android.widget.FrameLayout) rootView, ivSlideArtPrimary,
                    ivSlideArtSecondary, ivSlideArtTertiary, tvSlideBadge, tvSlideDescription, tvSlideTip, tvSlideTitle);
        }
        // Example: if tvSlideBadge is absent, the three image lookups succeed and id ends as
        // R.id.tvSlideBadge. The message then ends with that ID's full resource name, in the form
        // package:id/tvSlideBadge.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
