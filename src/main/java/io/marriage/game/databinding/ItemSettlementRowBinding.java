/*
 * Binds one settlement row: a LinearLayout root holding an avatar, a name, a points value and a
 * coins value. Both inflate overloads inflate the layout and pass its root to bind. bind resolves
 * the four children in order and builds the binding only when all four are found. Otherwise it
 * throws with the name of the first ID that is missing.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

/**
 * ItemSettlementRowBinding — view binding for item_settlement_row.xml.
 */
public final class ItemSettlementRowBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Typed as ShapeableImageView, so a plain ImageView under this ID fails the cast in bind.
     */
    @NonNull
    public final com.google.android.material.imageview.ShapeableImageView ivRowAvatar;
    @NonNull
    public final android.widget.TextView tvRowCoins;
    @NonNull
    public final android.widget.TextView tvRowName;
    @NonNull
    public final android.widget.TextView tvRowPoints;

    private ItemSettlementRowBinding(@NonNull android.widget.LinearLayout rootView,
            @NonNull com.google.android.material.imageview.ShapeableImageView ivRowAvatar,
            @NonNull android.widget.TextView tvRowCoins,
            @NonNull android.widget.TextView tvRowName,
            @NonNull android.widget.TextView tvRowPoints) {
        this.rootView = rootView;
        this.ivRowAvatar = ivRowAvatar;
        this.tvRowCoins = tvRowCoins;
        this.tvRowName = tvRowName;
        this.tvRowPoints = tvRowPoints;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettlementRowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes from the XML are not applied, so set layout
        // params on the returned root if it matters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettlementRowBinding inflate(@NonNull LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent) {
        // The layout is never attached during inflation itself. Attaching happens only through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_settlement_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettlementRowBinding bind(@NonNull View rootView) {
        int id;
        // id records each ID just before its lookup, so that after a break it names the view that
        // was not found.
        missingId: {
            id = R.id.ivRowAvatar;
            com.google.android.material.imageview.ShapeableImageView ivRowAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivRowAvatar == null) {
                break missingId;
            }

            id = R.id.tvRowCoins;
            android.widget.TextView tvRowCoins = ViewBindings.findChildViewById(rootView, id);
            if (tvRowCoins == null) {
                break missingId;
            }

            id = R.id.tvRowName;
            android.widget.TextView tvRowName = ViewBindings.findChildViewById(rootView, id);
            if (tvRowName == null) {
                break missingId;
            }

            id = R.id.tvRowPoints;
            android.widget.TextView tvRowPoints = ViewBindings.findChildViewById(rootView, id);
            if (tvRowPoints == null) {
                break missingId;
            }

            // Reached only when all four lookups are non-null. The cast requires the root to be a
            // LinearLayout.
            return new ItemSettlementRowBinding((android.widget.LinearLayout) rootView, ivRowAvatar, tvRowCoins, tvRowName,
                tvRowPoints);
        }
        // Example: with tvRowName missing, the avatar and coins lookups pass, and the message
        // names the tvRowName ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
