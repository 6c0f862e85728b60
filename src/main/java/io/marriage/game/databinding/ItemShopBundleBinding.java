/*
 * Binds one shop bundle card, whose root is a MaterialCardView holding artwork, a currency icon,
 * an amount and a price. Both inflate overloads inflate the layout and pass its root to bind. bind
 * first takes the root itself as the card, then resolves the four children in order, failing on
 * the first one that is missing. As a result, getRoot and cardBundleRoot refer to one and the same
 * card.
 */
package io.marriage.game.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.marriage.game.R;

/**
 * ItemShopBundleBinding — view binding for item_shop_bundle.xml.
 */
public final class ItemShopBundleBinding implements ViewBinding {
    @NonNull
    private final com.google.android.material.card.MaterialCardView rootView;

    /**
     * Not looked up by ID: bind assigns it the root view itself, so it is always the same object
     * that getRoot returns.
     */
    @NonNull
    public final com.google.android.material.card.MaterialCardView cardBundleRoot;
    @NonNull
    public final android.widget.ImageView ivBundleArt;
    @NonNull
    public final android.widget.ImageView ivBundleCurrencyIcon;
    @NonNull
    public final android.widget.TextView tvBundleAmount;
    @NonNull
    public final android.widget.TextView tvBundlePrice;

    private ItemShopBundleBinding(@NonNull com.google.android.material.card.MaterialCardView rootView,
            @NonNull com.google.android.material.card.MaterialCardView cardBundleRoot,
            @NonNull android.widget.ImageView ivBundleArt,
            @NonNull android.widget.ImageView ivBundleCurrencyIcon,
            @NonNull android.widget.TextView tvBundleAmount,
            @NonNull android.widget.TextView tvBundlePrice) {
        this.rootView = rootView;
        this.cardBundleRoot = cardBundleRoot;
        this.ivBundleArt = ivBundleArt;
        this.ivBundleCurrencyIcon = ivBundleCurrencyIcon;
        this.tvBundleAmount = tvBundleAmount;
        this.tvBundlePrice = tvBundlePrice;
    }

    @Override
    @NonNull
    public com.google.android.material.card.MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopBundleBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attaching, so the card's layout attributes in the XML are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopBundleBinding inflate(@NonNull LayoutInflater inflater,
            android.view.ViewGroup parent, boolean attachToParent) {
        // Inflates with parent for layout params but never attaches there. A null parent combined
        // with attachToParent true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_shop_bundle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShopBundleBinding bind(@NonNull View rootView) {
        int id;
        // The root cast runs before any lookup. If the root is not a MaterialCardView, it throws
        // ClassCastException, not the missing-ID error.
        missingId: {
            // The root view is the bundle card itself.
            com.google.android.material.card.MaterialCardView cardBundleRoot = (com.google.android.material.card.MaterialCardView) rootView;

            // From here on, id tracks each ID before its lookup, so a break reports the first
            // child that was not found.
            id = R.id.ivBundleArt;
            android.widget.ImageView ivBundleArt = ViewBindings.findChildViewById(rootView, id);
            if (ivBundleArt == null) {
                break missingId;
            }

            id = R.id.ivBundleCurrencyIcon;
            android.widget.ImageView ivBundleCurrencyIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBundleCurrencyIcon == null) {
                break missingId;
            }

            id = R.id.tvBundleAmount;
            android.widget.TextView tvBundleAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvBundleAmount == null) {
                break missingId;
            }

            id = R.id.tvBundlePrice;
            android.widget.TextView tvBundlePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvBundlePrice == null) {
                break missingId;
            }

            // rootView is passed twice, once as the root and once as cardBundleRoot, so both
            // fields hold the card.
            return new ItemShopBundleBinding((com.google.android.material.card.MaterialCardView) rootView,
                    cardBundleRoot, ivBundleArt, ivBundleCurrencyIcon, tvBundleAmount, tvBundlePrice);
        }
        // Example: if tvBundleAmount is missing, id holds R.id.tvBundleAmount. Its full resource
        // name is appended to the message, and a NullPointerException is thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
