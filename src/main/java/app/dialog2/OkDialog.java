/*
 * Shows a tip dialog that can't be cancelled. It sets one correct and three wrong face example
 * images and has a single OK button. Tapping OK clears the upload-tips flag on the BillingManager
 * singleton, runs the caller's callback and closes the dialog.
 */
package app.dialog2;

import app.binding.UploadFaceTipsBinding;

import android.content.Context;
import android.view.View;

import com.ai.gallery.widget.RobotoBoldTextView;

import app.dialog.BindingDialog;
import ext.ViewClickKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.res2.BillingManager;
import app.res2.MipmapIds;

/**
 * 人脸照片示例提示弹窗，确认后回调
 */
public final class OkDialog extends BindingDialog<UploadFaceTipsBinding> {
    private final Function0<Unit> onOkClick;

    public OkDialog(Context context, Function0<Unit> onOkClick) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onOkClick, "onOkClick");
        this.onOkClick = onOkClick;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void initView(UploadFaceTipsBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<this>");
        RobotoBoldTextView mTxtOk = binding.txtOk;
        Intrinsics.checkNotNullExpressionValue(mTxtOk, "mTxtOk");
        ViewClickKt.setOnClick$default(mTxtOk, 0L, new Function1() {
            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The flag is cleared before the callback runs, so the callback already sees it
                // off, and it stays off even if the callback throws.
                BillingManager.Companion.getInstance().setShowUploadTips(false);
                OkDialog.this.onOkClick.invoke();
                OkDialog.this.dismiss();
            }
            
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }
        }, 1, null);
        
        // Example images are set in code from MipmapIds after the click wiring; the order between
        // the two has no effect.
        binding.imgCorrectFace.setImageResource(MipmapIds.ic_correct_face);
        binding.imgWarnFace1.setImageResource(MipmapIds.ic_error_face1);
        binding.imgWarnFace2.setImageResource(MipmapIds.ic_error_face2);
        binding.imgWarnFace3.setImageResource(MipmapIds.ic_error_face3);
    }



    @Override
    protected UploadFaceTipsBinding createBinding() {
        UploadFaceTipsBinding inflate = UploadFaceTipsBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        return inflate;
    }
}
