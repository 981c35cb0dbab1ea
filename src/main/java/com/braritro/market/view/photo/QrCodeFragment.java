/*
 * Runs a camera QR scanner whose decoding is limited to the on-screen scan frame, then routes each
 * result. Codes with the download-link prefix are resolved through the API to an app, whose detail
 * screen is opened; any other text slides up a panel offering open, copy or cancel. The camera is
 * stopped on every read and on pause. It is restarted when the panel closes, after a failed
 * lookup, or in onResume.
 */
package com.braritro.market.view.photo;

import android.app.ProgressDialog;
import androidx.databinding.DataBindingUtil;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.functions.Action0;

import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.databinding.FragmentQrCodeBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.util.ClipboardUtils;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.widget.QRCodeReaderView;
import com.braritro.market.widget.ToastUtils;

public class QrCodeFragment extends BaseFragment implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Null when inflation failed; the lifecycle callbacks check it before touching the scanner
     * view.
     */
    private FragmentQrCodeBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // If inflation throws, a toast is shown, the activity is finished and null is returned, so
        // no view is created.
        try {
            binding = DataBindingUtil.inflate(inflater, R.layout.qr_code, container, false);
            rootView = binding.getRoot();
        } catch (final Exception e) {
            ToastUtils.showText(getActivity(), "没有找到相机");
            getActivity().finish();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding != null) {
            binding.qrCodeReaderView.setOnQRCodeReadListener(this);
            binding.qrCodeReaderView.setQRDecodingEnabled(true);
            binding.qrCodeReaderView.setAutofocusInterval(2000L);
            binding.qrCodeReaderView.prepareCamera();
            // The preview size is unknown until the camera is ready, so this runnable re-posts
            // itself every 100 ms until getPreviewPoint is non-null, then maps the scan frame into
            // preview coordinates once.
            binding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    Point cameraResolution = binding.qrCodeReaderView.getPreviewPoint();
                    if (cameraResolution == null) {
                        binding.getRoot().postDelayed(this, 100);
                    } else {
                        // Each offset is scaled by preview size over view size, multiplying first
                        // so integer division loses less. Example: preview 1280x720, view
                        // 1080x1920, frame left 240, top 480, 600x600 gives left 160, top 320,
                        // width 400, height 400, so the rect is (320, 160, 720, 560).
                        int previewFrameLeft = (binding.scanFrameView.getLeft() * cameraResolution.y / binding.qrCodeReaderView.getWidth());
                        int previewFrameTop = (binding.scanFrameView.getTop() * cameraResolution.x / binding.qrCodeReaderView.getHeight());

                        int previewFrameWidth = (binding.scanFrameView.getWidth() * cameraResolution.y / binding.qrCodeReaderView.getWidth());
                        int previewFrameHeight = (binding.scanFrameView.getHeight() * cameraResolution.x / binding.qrCodeReaderView.getHeight());

                        // The camera preview is rotated against the view, so the view's axes are swapped in preview coordinates
                        binding.qrCodeReaderView.setDecodeRect(new Rect(previewFrameTop, previewFrameLeft, previewFrameTop + previewFrameHeight, previewFrameLeft + previewFrameWidth));
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding != null) {
            binding.qrCodeReaderView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (binding != null) {
            binding.qrCodeReaderView.stopCamera();
        }
    }

    @Override
    public void onQRCodeRead(String text) {
        // Stopping first keeps further reads from arriving while this result is handled; only
        // restartScanning or onResume start the camera again.
        binding.qrCodeReaderView.stopCamera();
        if (text.contains("http://m.appmarket.example/dl?qr=")) {
            installAppFromQr(text);
        } else {
            showResultPanel(text);
        }
    }

    private void installAppFromQr(String text) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(false);
        dialog.setMessage(getActivity().getString(R.string.action_wait));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        // The lookup key is what remains after every occurrence of the prefix is removed, so the
        // prefix followed by abc gives abc.
        String qr = text.replace("http://m.appmarket.example/dl?qr=", "");
        ApiManager.getInstance().getServiceAppByQr(qr)
                .subscribeOn(RxSchedulers.ioScheduler()).observeOn(RxSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                })
                .subscribe(new EmptySubscriber<ServiceApp>() {
                    @Override
                    public void onNext(ServiceApp result) {
                        super.onNext(result);
                        // Navigation is skipped if the fragment was detached while the request
                        // ran; after a successful lookup the camera stays stopped until onResume.
                        if (isAdded()) {
                            ActionManager.startAppViewActivity(getActivity(), result.getPackageName());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(getActivity(), e);
                        // The restart is posted to the view's queue rather than run inside the
                        // subscriber callback.
                        binding.getRoot().post(new Runnable() {
                            @Override
                            public void run() {
                                restartScanning();
                            }
                        });
                    }
                });
    }

    private void restartScanning() {
        // Stopping before starting means a restart always begins from a stopped camera, whatever
        // its prior state.
        binding.qrCodeReaderView.stopCamera();
        // While paused the camera stays stopped; onResume starts it again.
        if (isResumed()) {
            binding.qrCodeReaderView.startCamera();
        }
    }

    /**
     * Each call replaces all four click listeners, so they act on the latest content; every button
     * and the mask close the panel, which restarts scanning.
     */
    private void showResultPanel(final String content) {
        binding.resultTextView.setText(content);
        binding.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ActionManager.openUri(getActivity(), Uri.parse(content), null);
                } catch (Throwable e) {
                    ToastUtils.showError(getActivity(), e);
                } finally {
                    // The finally block closes the panel even when parsing or opening the URI
                    // throws, after the error toast.
                    hideResultPanel();
                }
            }
        });
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtils.copyText(getActivity(), content);
                ToastUtils.showTextRes(getActivity(), R.string.tips_content_text_copy);
                hideResultPanel();
            }
        });
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideResultPanel();
            }
        });
        binding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideResultPanel();
            }
        });
        binding.maskView.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition(binding.resultPanel, new Slide());
        binding.resultPanel.setVisibility(View.VISIBLE);
    }

    private void hideResultPanel() {
        binding.maskView.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(binding.resultPanel, new Slide());
        binding.resultPanel.setVisibility(View.GONE);
        // The restart is posted so it runs after the click handler and the hide transition have
        // been queued.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                restartScanning();
            }
        });
    }
}
