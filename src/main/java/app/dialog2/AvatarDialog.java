package app.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ai.gallery.widget.RobotoBoldTextView;
import com.blankj.utilcode.util.d0_2;
import com.blankj.utilcode.util.t_2;
import com.bumptech.glide.Glide;

import app.dialog.BindingDialog;
import app.ext.ViewExt;
import app.transform.CornerTransform;

import app.binding.DeleteFaceBinding;

import ei.a_2;

import fi.k_2;

import ei.l_2;

import sh.w_2;

import app.res2.PlaceholderRes;

/**
 * 头像预览与删除弹窗
 */
public final class AvatarDialog extends BindingDialog<DeleteFaceBinding> {
    /**
     * Kept for Glide.with, which ties the image load to this context.
     */
    private final Context context;
    /**
     * Must be non-null; it is logged and handed to Glide as-is, with no check that the file
     * exists.
     */
    private final String avatarPath;
    private final a_2<w_2> onDeleteClick;

    public AvatarDialog(Context mContext, String avatarPath, a_2<w_2> onDeleteClick) {
        super(mContext);
        k_2.f(mContext, "mContext");
        k_2.f(avatarPath, "avatarPath");
        k_2.f(onDeleteClick, "onDeleteClick");
        this.context = mContext;
        this.avatarPath = avatarPath;
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Glide request builders are marked CheckResult, and the value returned by into() is not used.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void bindContent(DeleteFaceBinding binding) {
        k_2.f(binding, "<this>");
        t_2.i("avatarPath:" + this.avatarPath);
        // The placeholder shows until the avatar finishes loading.
        Glide.with(this.context)
                .load(this.avatarPath)
                .placeholder(PlaceholderRes.bg_item_loading)
                .transform(new CornerTransform(d0_2.a(12.0F), true, true, true, true))
                .into(binding.imgAvatar);
        RobotoBoldTextView mTxtDelete = binding.txtDelete;
        k_2.e(mTxtDelete, "mTxtDelete");
        // Runs the delete callback, then dismisses; a throwing callback leaves the dialog open.
        ViewExt.setOnSingleClick(mTxtDelete, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                AvatarDialog.this.onDeleteClick.c();
                AvatarDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
        RobotoBoldTextView mTxtCancel = binding.txtCancel;
        k_2.e(mTxtCancel, "mTxtCancel");
        // Cancel dismisses without calling onDeleteClick.
        ViewExt.setOnSingleClick(mTxtCancel, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                AvatarDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
    }



    @Override
    protected DeleteFaceBinding createBinding() {
        DeleteFaceBinding inflate = DeleteFaceBinding.inflate(getLayoutInflater());
        k_2.e(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
