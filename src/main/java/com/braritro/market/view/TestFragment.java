/*
 * Turns the host activity's toolbar into a capture button: while this view exists, a toolbar click
 * renders binding.content to a bitmap and saves it as a timestamped PNG under Pictures/CoolMarket
 * on shared storage. The host must be a ToolbarActivity, or the casts throw ClassCastException.
 */
package com.braritro.market.view;

import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.databinding.TestFragmentBinding;
import com.braritro.market.util.ViewBitmapUtil;
import com.braritro.market.util.ImageSaver;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.ToolbarActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TestFragment extends BaseFragment {

  TestFragmentBinding binding;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Not attached to the container here; the fragment manager adds the returned root itself.
    binding = DataBindingUtil.inflate(inflater, R.layout.test, container, false);
    return binding.getRoot();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ((ToolbarActivity) getActivity()).getToolbar().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Bitmap bitmap = ViewBitmapUtil.captureView(binding.content);
        ImageSaver.saveImage(createPhotoFile(), bitmap, true);
      }
    });
  }

  /**
   * Cleared before the view goes, because the listener reads binding, which would still point at
   * the destroyed views.
   */
  @Override public void onDestroyView() {
    ((ToolbarActivity) getActivity()).getToolbar().setOnClickListener(null);
    super.onDestroyView();
  }

  private File createPhotoFile() {
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    File picturesDir = new File(Environment.getExternalStorageDirectory(), Environment
        .DIRECTORY_PICTURES);
    File folder = new File(picturesDir, "CoolMarket");
    if (!folder.exists()) {
      folder.mkdirs();
    }

    File file = null;
    // file stays null when the folder can't be read, and that null is what saveImage then gets.
    if (folder.canRead()) {
      // Names have one-second resolution, so two captures within the same second map to the same
      // file name.
      String timeStamp =
          new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
      String imageFileName = "IMG_" + timeStamp;
      file = new File(folder, imageFileName + ".png");
    }
    return file;
  }
}
