/*
 * Shows a status overlay: an empty-data hint, an error hint with a try-again link, or nothing. It
 * starts hidden; each show method makes it visible and fills the shared text and icon from the
 * stored messages and icon resources, and hide removes it. The try-again action is a stored
 * callback wired to the link text through TryAgainClickForwarder.
 */
package com.ai.gallery.widget;

import app.binding.ViewHintLayoutBinding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ext.ViewClickKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.res2.MipmapIds;
import app.res2.StringRes2;

public final class HintView extends ConstraintLayout {

    private String noDataMessage;

    private String networkErrorMessage;


    private int emptyIconRes = MipmapIds.ic_hint_empty;

    private int errorIconRes = MipmapIds.ic_hint_error;

    /**
     * Until setOnTryAgainClick is called, no click listener is attached to the try-again text, so
     * this no-op default is only what the getter reports.
     */
    private Function1<? super HintView, Unit> onTryAgainClick = NoOpClickHandler.INSTANCE;

    private final ViewHintLayoutBinding binding;

    public HintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        noDataMessage = context.getString(StringRes2.hint_no_data_found);
        networkErrorMessage = context.getString(StringRes2.hint_network_error);
        onTryAgainClick = NoOpClickHandler.INSTANCE;

        binding = ViewHintLayoutBinding.inflate(LayoutInflater.from(context), this, true);

        // Starts hidden so nothing shows until showError or showEmptyHint is called.
        setVisibility(View.GONE);
    }

    public final void showError(@NonNull String errorMsg) {
        setVisibility(View.VISIBLE);
        // Both show methods hide the progress bar, and nothing here shows it again.
        binding.progressBar.setVisibility(View.GONE);
        binding.mGroupHint.setVisibility(View.VISIBLE);
        binding.mTxtTryAgain.setVisibility(View.VISIBLE);
        String message = errorMsg;
        // An empty message falls back to the network error text.
        if (errorMsg.length() == 0) {
            message = networkErrorMessage;
        }
        binding.mTxtHint.setText(message);
        binding.mImgHint.setImageResource(errorIconRes);
    }

    public final void showEmptyHint() {
        this.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        // Unlike showError, the empty hint offers no retry, so the try-again text is hidden.
        binding.mTxtTryAgain.setVisibility(View.GONE);
        binding.mGroupHint.setVisibility(View.VISIBLE);
        binding.mTxtHint.setText(noDataMessage);
        binding.mImgHint.setImageResource(emptyIconRes);
    }

    public final void hide() {
        this.setVisibility(View.GONE);
    }

    @NonNull
    public final Function1<HintView, Unit> getOnTryAgainClick() {
        return (Function1<HintView, Unit>) this.onTryAgainClick;
    }

    public final void setOnTryAgainClick(@NonNull Function1<? super HintView, Unit> value) {
        this.onTryAgainClick = value;
        TextView tryAgainText = this.binding.mTxtTryAgain;
        // The forwarder captures value and this view, so a click calls value with this HintView
        // rather than with the clicked TextView.
        ViewClickKt.setOnClick$default(tryAgainText, 0L, new TryAgainClickForwarder(value, this), 1, null);
    }
}
