package com.google.android.material.internal;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * An empty implementation of {@link TextWatcher} so that classes can more easily override only the
 * callbacks they wish to.
 */
@RestrictTo
public class g_2 implements TextWatcher {

  /**
   * Every body is empty, so a subclass that overrides one callback keeps no-op behavior for the
   * others.
   */
  @Override
  public void beforeTextChanged(@NonNull CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(@NonNull Editable s) {}

  @Override
  public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {}
}
