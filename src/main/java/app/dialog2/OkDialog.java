package app.dialog2;

import app.binding.UploadFaceTipsBinding;

import android.content.Context;
import android.view.View;

import com.ai.gallery.widget.RobotoBoldTextView;

import app.dialog.BindingDialog;
import app.ext.ViewExt;

import ei.a_2;

import fi.k_2;

import ei.l_2;

import sh.w_2;

import app.res2.BillingManager;
import app.res2.DrawableRes;

/**
 * 人脸照片示例提示弹窗，确认后回调
 */
public final class OkDialog extends BindingDialog<UploadFaceTipsBinding> {
    private final a_2<w_2> onOkClick;

    public OkDialog(Context context, a_2<w_2> onOkClick) {
        super(context);
        k_2.f(context, "context");
        k_2.f(onOkClick, "onOkClick");
        this.onOkClick = onOkClick;
    }

    /**
     * Not cancelable, so the OK button is the only close path this class provides.
     */
    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void bindContent(UploadFaceTipsBinding binding) {
        k_2.f(binding, "<this>");
        RobotoBoldTextView mTxtOk = binding.txtOk;
        k_2.e(mTxtOk, "mTxtOk");
        ViewExt.setOnSingleClick(mTxtOk, 0L, new l_2() {
            public final void onClick(View it) {
                k_2.f(it, "it");
                // Cleared before onOkClick runs, so the callback already sees the tip turned off,
                // and it stays off even if the callback throws.
                BillingManager.Companion.getInstance().setShowUploadTips(false);
                OkDialog.this.onOkClick.c();
                OkDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object p0) {
                onClick((View) p0);
                return w_2.a;
            }
        }, 1, null);
        
        binding.imgCorrectFace.setImageResource(DrawableRes.ic_correct_face);
        binding.imgWarnFace1.setImageResource(DrawableRes.ic_error_face1);
        binding.imgWarnFace2.setImageResource(DrawableRes.ic_error_face2);
        binding.imgWarnFace3.setImageResource(DrawableRes.ic_error_face3);
    }



    @Override
    protected UploadFaceTipsBinding createBinding() {
        UploadFaceTipsBinding inflate = UploadFaceTipsBinding.inflate(getLayoutInflater());
        k_2.e(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
