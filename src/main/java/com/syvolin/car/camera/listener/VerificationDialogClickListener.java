package com.syvolin.car.camera.listener;

import com.syvolin.car.camera.fragment.VerificationDialogFragment;

/**
 * Told when the verification dialog has got its result (the SMS code was requested).
 */
public interface VerificationDialogClickListener {
    void onGetResult(VerificationDialogFragment dialogFragment, String code);
}
