/*
 * Binds one opponent seat: a FrameLayout root that holds an avatar box, a frame and badges, a turn
 * ring, and texts for the name, coins and cards left. Both inflate overloads inflate the layout
 * and pass its root to bind. bind resolves nine children in a fixed order and builds the binding
 * only when all nine are found. If one is missing, it throws with the resource name of the first
 * missing ID. Only bind calls the private constructor, so every public field is non-null.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

/**
 * ViewOpponentSeatBinding — view binding for view_opponent_seat.xml.
 */
public final class ViewOpponentSeatBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final android.widget.ImageView ivGiftBadge;
    @NonNull
    public final android.widget.ImageView ivOpponentAvatar;
    @NonNull
    public final android.widget.ImageView ivSeatFrame;
    @NonNull
    public final android.widget.ImageView ivSeenMaalBadge;
    /**
     * A nested FrameLayout that is itself looked up by ID. Views inside it are still found,
     * because the lookup searches below the root as a whole.
     */
    @NonNull
    public final android.widget.FrameLayout seatAvatarBox;
    @NonNull
    public final android.widget.TextView tvOpponentCardsLeft;
    @NonNull
    public final android.widget.TextView tvOpponentCoins;
    @NonNull
    public final android.widget.TextView tvOpponentName;
    /**
     * Typed as plain View, so any view class under this ID is accepted without a cast failure.
     */
    @NonNull
    public final android.view.View vActiveTurnRing;

    private ViewOpponentSeatBinding(@NonNull android.widget.FrameLayout rootView,
            @NonNull android.widget.ImageView ivGiftBadge,
            @NonNull android.widget.ImageView ivOpponentAvatar,
            @NonNull android.widget.ImageView ivSeatFrame,
            @NonNull android.widget.ImageView ivSeenMaalBadge,
            @NonNull android.widget.FrameLayout seatAvatarBox,
            @NonNull android.widget.TextView tvOpponentCardsLeft,
            @NonNull android.widget.TextView tvOpponentCoins,
            @NonNull android.widget.TextView tvOpponentName,
            @NonNull android.view.View vActiveTurnRing) {
        this.rootView = rootView;
        this.ivGiftBadge = ivGiftBadge;
        this.ivOpponentAvatar = ivOpponentAvatar;
        this.ivSeatFrame = ivSeatFrame;
        this.ivSeenMaalBadge = ivSeenMaalBadge;
        this.seatAvatarBox = seatAvatarBox;
        this.tvOpponentCardsLeft = tvOpponentCardsLeft;
        this.tvOpponentCoins = tvOpponentCoins;
        this.tvOpponentName = tvOpponentName;
        this.vActiveTurnRing = vActiveTurnRing;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewOpponentSeatBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the seat's root layout attributes from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewOpponentSeatBinding inflate(@NonNull LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent) {
        // Inflates with parent for layout params but does not attach. Attaching is done only by
        // addView below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_opponent_seat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws even though the root may already
        // sit in parent.
        return bind(root);
    }

    @NonNull
    public static ViewOpponentSeatBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id on the view that failed, and the error
        // reports the first absent view in this order.
        missingId: {
            id = R.id.ivGiftBadge;
            android.widget.ImageView ivGiftBadge = ViewBindings.findChildViewById(rootView, id);
            if (ivGiftBadge == null) {
                break missingId;
            }

            id = R.id.ivOpponentAvatar;
            android.widget.ImageView ivOpponentAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivOpponentAvatar == null) {
                break missingId;
            }

            id = R.id.ivSeatFrame;
            android.widget.ImageView ivSeatFrame = ViewBindings.findChildViewById(rootView, id);
            if (ivSeatFrame == null) {
                break missingId;
            }

            id = R.id.ivSeenMaalBadge;
            android.widget.ImageView ivSeenMaalBadge = ViewBindings.findChildViewById(rootView, id);
            if (ivSeenMaalBadge == null) {
                break missingId;
            }

            id = R.id.seatAvatarBox;
            // The lookup is generic, so a view under seatAvatarBox's ID that is not a FrameLayout
            // throws ClassCastException here.
            android.widget.FrameLayout seatAvatarBox = ViewBindings.findChildViewById(rootView, id);
            if (seatAvatarBox == null) {
                break missingId;
            }

            id = R.id.tvOpponentCardsLeft;
            android.widget.TextView tvOpponentCardsLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvOpponentCardsLeft == null) {
                break missingId;
            }

            id = R.id.tvOpponentCoins;
            android.widget.TextView tvOpponentCoins = ViewBindings.findChildViewById(rootView, id);
            if (tvOpponentCoins == null) {
                break missingId;
            }

            id = R.id.tvOpponentName;
            android.widget.TextView tvOpponentName = ViewBindings.findChildViewById(rootView, id);
            if (tvOpponentName == null) {
                break missingId;
            }

            id = R.id.vActiveTurnRing;
            android.view.View vActiveTurnRing = ViewBindings.findChildViewById(rootView, id);
            if (vActiveTurnRing == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed. The cast requires the layout root to be
            // a FrameLayout.
            return new ViewOpponentSeatBinding((android.widget.FrameLayout) rootView, ivGiftBadge, ivOpponentAvatar,
                    ivSeatFrame, ivSeenMaalBadge, seatAvatarBox, tvOpponentCardsLeft, tvOpponentCoins,
                    tvOpponentName, vActiveTurnRing);
        }
        // Example: if ivSeenMaalBadge is absent, the first three lookups pass, and id stays
        // R.id.ivSeenMaalBadge. The message then names that ID, and the remaining five views are
        // never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
