/*
 * Shows a bottom confirmation dialog with delete and cancel buttons around a callback from the
 * caller. BindingDialog gets the layout from createBinding and wires it in initView; delete
 * invokes the callback and then dismisses, while cancel dismisses without calling it.
 */
package app.dialog2;

import app.binding.ConfigDeleteBinding;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoMediumTextView;

import app.dialog.BindingDialog;
import ext.ViewClickKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * 删除二次确认弹窗
 */
public final class DeleteConfirmDialog extends BindingDialog<ConfigDeleteBinding> {
    /**
     * Called once for each tap on delete; the dialog keeps no result from it.
     */
    private final Function0<Unit> onDeleteClick;

    /**
     * The context goes straight to BindingDialog and is not kept; only the callback is stored.
     */
    public DeleteConfirmDialog(Context context, Function0<Unit> onDeleteClick) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onDeleteClick, "onDeleteClick");
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initView(ConfigDeleteBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<this>");
        RobotoMediumTextView mTxtDelete = binding.txtDelete;
        Intrinsics.checkNotNullExpressionValue(mTxtDelete, "mTxtDelete");
        ViewClickKt.setOnClick$default(mTxtDelete, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Callback before dismiss: an exception thrown by it skips the dismiss and leaves
                // the dialog open.
                DeleteConfirmDialog.this.onDeleteClick.invoke();
                DeleteConfirmDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
        RobotoMediumTextView mTxtCancel = binding.txtCancel;
        Intrinsics.checkNotNullExpressionValue(mTxtCancel, "mTxtCancel");
        ViewClickKt.setOnClick$default(mTxtCancel, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Cancel path: closes without touching onDeleteClick.
                DeleteConfirmDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
    }



    @Override
    protected ConfigDeleteBinding createBinding() {
        // Inflated from the dialog's own layout inflater with no parent view; the null check
        // guards the generated binding's return value.
        ConfigDeleteBinding inflate = ConfigDeleteBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
