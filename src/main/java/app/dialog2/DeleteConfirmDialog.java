package app.dialog2;

import app.binding.ConfigDeleteBinding;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoMediumTextView;

import app.dialog.BindingDialog;
import app.ext.ViewExt;

import ei.a_2;

import fi.k_2;

import ei.l_2;

import sh.w_2;

/**
 * 删除二次确认弹窗
 */
public final class DeleteConfirmDialog extends BindingDialog<ConfigDeleteBinding> {
    /**
     * Invoked only from the delete button; cancel closes the dialog without calling it.
     */
    private final a_2<w_2> onDeleteClick;

    /**
     * Arguments are checked only after super(context), so the base dialog is already built when a
     * null argument is rejected.
     */
    public DeleteConfirmDialog(Context context, a_2<w_2> onDeleteClick) {
        super(context);
        k_2.f(context, "context");
        k_2.f(onDeleteClick, "onDeleteClick");
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void bindContent(ConfigDeleteBinding binding) {
        k_2.f(binding, "<this>");
        RobotoMediumTextView mTxtDelete = binding.txtDelete;
        k_2.e(mTxtDelete, "mTxtDelete");
        // Runs the callback first and dismisses after it returns; if the callback throws, the
        // dialog stays open.
        ViewExt.setOnSingleClick(mTxtDelete, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                DeleteConfirmDialog.this.onDeleteClick.c();
                DeleteConfirmDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
        RobotoMediumTextView mTxtCancel = binding.txtCancel;
        k_2.e(mTxtCancel, "mTxtCancel");
        // Cancel only dismisses.
        ViewExt.setOnSingleClick(mTxtCancel, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                DeleteConfirmDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
    }



    @Override
    protected ConfigDeleteBinding createBinding() {
        ConfigDeleteBinding inflate = ConfigDeleteBinding.inflate(getLayoutInflater());
        k_2.e(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
