/*
 * Shows a cancelable bottom dialog with one receive button. A tap runs the caller's onReceiveClick
 * and then dismisses. There is no separate close button, so any other way out depends on the
 * dialog being cancelable.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoBoldTextView;

import app.dialog.BindingDialog;
import ext.ViewClickKt;

import app.binding.FreeCardBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * 领取弹窗
 */
public final class ReceiveDialog extends BindingDialog<FreeCardBinding> {
    private final Function0<Unit> onReceiveClick;

    /**
     * Unlike AvatarDialog, the context is not kept; only the callback is stored.
     */
    public ReceiveDialog(Context mContext, Function0<Unit> onReceiveClick) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onReceiveClick, "onReceiveClick");
        this.onReceiveClick = onReceiveClick;
    }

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
    protected void initView(FreeCardBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<this>");
        RobotoBoldTextView mTxtReceive = binding.txtReceive;
        Intrinsics.checkNotNullExpressionValue(mTxtReceive, "mTxtReceive");
        ViewClickKt.setOnClick$default(mTxtReceive, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Callback first, dismiss after; if the callback throws, the dialog stays open.
                ReceiveDialog.this.onReceiveClick.invoke();
                ReceiveDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
        
    }



    @Override
    protected FreeCardBinding createBinding() {
        // Uses the dialog's own layout inflater, so the view picks up the dialog's context and
        // theme.
        FreeCardBinding inflate = FreeCardBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
