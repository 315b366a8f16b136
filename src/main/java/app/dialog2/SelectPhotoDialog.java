package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoRegularTextView;

import app.dialog.BindingDialog;
import app.ext.ViewExt;

import app.binding.SelectPhotoTypeBinding;

import ei.l_2;

import fi.k_2;

import sh.w_2;

import app.res2.ViewIds;

/**
 * 选择拍照/从相册/取消
 */
public final class SelectPhotoDialog extends BindingDialog<SelectPhotoTypeBinding> {
    /**
     * Receives ViewIds.mTxtChoosePhoto or ViewIds.mTxtTakePhoto, and is never called on cancel.
     */
    private final l_2<Integer, w_2> onSelectClick;

    public SelectPhotoDialog(Context context, l_2<? super Integer, w_2> onSelectClick) {
        super(context);
        k_2.f(context, "context");
        k_2.f(onSelectClick, "onSelectClick");
        // A handler typed for any supertype of Integer accepts the Integer ids passed here, so the
        // stored type is narrowed with an unchecked cast.
        this.onSelectClick = (l_2<Integer, w_2>) onSelectClick;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void bindContent(SelectPhotoTypeBinding binding) {
        k_2.f(binding, "<this>");
        RobotoRegularTextView mTxtCancel = binding.txtCancel;
        k_2.e(mTxtCancel, "mTxtCancel");
        // Cancel dismisses without notifying the caller.
        ViewExt.setOnSingleClick(mTxtCancel, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                SelectPhotoDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
        
        RobotoRegularTextView mTxtChoosePhoto = binding.txtChoosePhoto;
        k_2.e(mTxtChoosePhoto, "mTxtChoosePhoto");
        // Passes the id of the chosen option and dismisses only after the handler returns.
        ViewExt.setOnSingleClick(mTxtChoosePhoto, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                SelectPhotoDialog.this.onSelectClick.invoke(ViewIds.mTxtChoosePhoto);
                SelectPhotoDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);

        RobotoRegularTextView mTxtTakePhoto = binding.txtTakePhoto;
        k_2.e(mTxtTakePhoto, "mTxtTakePhoto");
        ViewExt.setOnSingleClick(mTxtTakePhoto, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                SelectPhotoDialog.this.onSelectClick.invoke(ViewIds.mTxtTakePhoto);
                SelectPhotoDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
    }


    @Override
    protected SelectPhotoTypeBinding createBinding() {
        SelectPhotoTypeBinding inflate = SelectPhotoTypeBinding.inflate(getLayoutInflater());
        k_2.e(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
