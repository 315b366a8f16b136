/*
 * Shows a bottom dialog that previews one avatar image, loaded by Glide from a file path with
 * rounded corners, and offers delete and cancel buttons. BindingDialog gets the inflated layout
 * from createBinding and wires it through initView. The path and the delete callback come in
 * through the constructor and are only read there. Delete runs the caller's callback and then
 * closes the dialog; cancel only closes it.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;

import app.dialog.BindingDialog;
import ext.ViewClickKt;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.binding.DeleteFaceBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import com.tclhz.gallery.R;

/**
 * 头像预览与删除弹窗
 */
public final class AvatarDialog extends BindingDialog<DeleteFaceBinding> {
    private final Context context;
    private final String avatarPath;
    private final Function0<Unit> onDeleteClick;

    /**
     * super runs before the null checks, so a null context reaches BindingDialog before it is
     * rejected; the other two arguments are checked here and throw on null.
     */
    public AvatarDialog(Context mContext, String avatarPath, Function0<Unit> onDeleteClick) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(avatarPath, "avatarPath");
        Intrinsics.checkNotNullParameter(onDeleteClick, "onDeleteClick");
        this.context = mContext;
        this.avatarPath = avatarPath;
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView(DeleteFaceBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<this>");
        LogUtils.i("avatarPath:" + this.avatarPath);
        // Glide.with gets the stored context, so the load follows that context's lifecycle; the
        // placeholder drawable shows until the image at avatarPath arrives.
        Glide.with(this.context)
                .load(this.avatarPath)
                .placeholder(R.drawable.bg_item_loading)
                .transform(new RoundedCorners(SizeUtils.dp2px(12.0F)))
                .into(binding.imgAvatar);
        RobotoBoldTextView mTxtDelete = binding.txtDelete;
        Intrinsics.checkNotNullExpressionValue(mTxtDelete, "mTxtDelete");
        ViewClickKt.setOnClick$default(mTxtDelete, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The callback runs before dismiss, so if it throws, the dialog stays open.
                AvatarDialog.this.onDeleteClick.invoke();
                AvatarDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
        RobotoBoldTextView mTxtCancel = binding.txtCancel;
        Intrinsics.checkNotNullExpressionValue(mTxtCancel, "mTxtCancel");
        ViewClickKt.setOnClick$default(mTxtCancel, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                AvatarDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
    }



    @Override
    protected DeleteFaceBinding createBinding() {
        DeleteFaceBinding inflate = DeleteFaceBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
