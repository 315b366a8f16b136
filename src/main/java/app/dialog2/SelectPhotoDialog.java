/*
 * Shows a bottom dialog with three options: choose from the gallery, take a photo, or cancel. The
 * two photo options pass a ViewIds constant to the caller's onSelectClick, so one callback can
 * tell them apart. Every option then dismisses the dialog; cancel calls nothing.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoRegularTextView;

import app.dialog.BindingDialog;
import ext.ViewClickKt;

import app.binding.SelectPhotoTypeBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.res2.ViewIds;

/**
 * 选择拍照/从相册/取消
 */
public final class SelectPhotoDialog extends BindingDialog<SelectPhotoTypeBinding> {
    /**
     * Receives exactly one of two values, ViewIds.mTxtChoosePhoto or ViewIds.mTxtTakePhoto, boxed
     * to Integer.
     */
    private final Function1<Integer, Unit> onSelectClick;

    public SelectPhotoDialog(Context context, Function1<? super Integer, Unit> onSelectClick) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onSelectClick, "onSelectClick");
        // The unchecked cast only narrows the wildcard: a function that accepts any supertype of
        // Integer also accepts the Integer values passed below.
        this.onSelectClick = (Function1<Integer, Unit>) onSelectClick;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initView(SelectPhotoTypeBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<this>");
        RobotoRegularTextView mTxtCancel = binding.txtCancel;
        Intrinsics.checkNotNullExpressionValue(mTxtCancel, "mTxtCancel");
        ViewClickKt.setOnClick$default(mTxtCancel, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Cancel closes without calling onSelectClick, so the caller gets no signal for
                // it.
                SelectPhotoDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
        
        RobotoRegularTextView mTxtChoosePhoto = binding.txtChoosePhoto;
        Intrinsics.checkNotNullExpressionValue(mTxtChoosePhoto, "mTxtChoosePhoto");
        ViewClickKt.setOnClick$default(mTxtChoosePhoto, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Gallery option: the caller gets ViewIds.mTxtChoosePhoto before the dialog
                // closes.
                SelectPhotoDialog.this.onSelectClick.invoke(ViewIds.mTxtChoosePhoto);
                SelectPhotoDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);

        RobotoRegularTextView mTxtTakePhoto = binding.txtTakePhoto;
        Intrinsics.checkNotNullExpressionValue(mTxtTakePhoto, "mTxtTakePhoto");
        ViewClickKt.setOnClick$default(mTxtTakePhoto, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Camera option: same order as the gallery option, with ViewIds.mTxtTakePhoto; if
                // the two constants were equal, the caller could not tell the options apart.
                SelectPhotoDialog.this.onSelectClick.invoke(ViewIds.mTxtTakePhoto);
                SelectPhotoDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
    }


    @Override
    protected SelectPhotoTypeBinding createBinding() {
        SelectPhotoTypeBinding inflate = SelectPhotoTypeBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
