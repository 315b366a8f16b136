package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoBoldTextView;

import app.dialog.BindingDialog;
import app.ext.ViewExt;

import app.binding.FreeCardBinding;

import ei.a_2;

import fi.k_2;

import ei.l_2;

import sh.w_2;

/**
 * 领取弹窗
 */
public final class ReceiveDialog extends BindingDialog<FreeCardBinding> {
    /**
     * Invoked only from the receive button; closing the dialog any other way skips it.
     */
    private final a_2<w_2> onReceiveClick;

    public ReceiveDialog(Context mContext, a_2<w_2> onReceiveClick) {
        super(mContext);
        k_2.f(mContext, "mContext");
        k_2.f(onReceiveClick, "onReceiveClick");
        this.onReceiveClick = onReceiveClick;
    }

    /**
     * Cancelable, unlike OkDialog, so the user can close it without receiving.
     */
    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void bindContent(FreeCardBinding binding) {
        k_2.f(binding, "<this>");
        RobotoBoldTextView mTxtReceive = binding.txtReceive;
        k_2.e(mTxtReceive, "mTxtReceive");
        // Runs the callback, then dismisses; a throwing callback leaves the dialog open.
        ViewExt.setOnSingleClick(mTxtReceive, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                ReceiveDialog.this.onReceiveClick.c();
                ReceiveDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
        
    }



    @Override
    protected FreeCardBinding createBinding() {
        FreeCardBinding inflate = FreeCardBinding.inflate(getLayoutInflater());
        k_2.e(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
