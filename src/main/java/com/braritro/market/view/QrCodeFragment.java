/*
 * Scans QR codes with a camera preview and routes each result one of two ways. onViewCreated
 * configures the reader and, once layout has run, maps the on-screen scan frame into preview
 * coordinates so only that region is decoded. Each read stops the camera first. Text containing
 * the app download prefix goes to AccountManager to look up an app; anything else appears in a
 * sliding result card. Failed lookups and each dismissal of the card restart the scanner through
 * restartScanner, which starts the camera only while the fragment is resumed; onResume and onPause
 * also start and stop the camera.
 */
package com.braritro.market.view;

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
import com.braritro.market.app.SimpleSubscriber;
import com.braritro.market.databinding.FragmentQrCodeBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.util.ClipboardUtils;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.widget.QRCodeReaderView;
import com.braritro.market.widget.ToastUtils;

public class QrCodeFragment extends BaseFragment implements QRCodeReaderView.OnQRCodeReadListener {

    private FragmentQrCodeBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflating the camera layout throws, a toast is shown, the host activity is finished
        // and null is returned. Binding then stays null, which is why every lifecycle method below
        // checks it before touching the reader.
        try {
            binding = DataBindingUtil.inflate(inflater, R.layout.qr_code, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            ToastUtils.show(getActivity(), "没有找到相机");
            getActivity().finish();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (binding != null) {
            binding.qrCodeReaderView.setOnQRCodeReadListener(this);
            binding.qrCodeReaderView.setQRDecodingEnabled(true);
            binding.qrCodeReaderView.setAutofocusInterval(2000L);
            binding.qrCodeReaderView.initCamera();

            // Posted so it runs after layout, because the calculation divides by the reader's
            // width and height, which are zero before the views have been measured.
            binding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    // The preview is rotated, so its x and y are swapped against the view
                    Point previewPoint = binding.qrCodeReaderView.getPreviewPoint();

                    // Each edge is scaled by preview size over view size, with the preview axes
                    // swapped, and integer division truncates. Example: a reader 720 px wide,
                    // previewPoint.y of 1080 and a frame left of 120 give left = 120 * 1080 / 720
                    // = 180.
                    final int left = binding.scanFrameView.getLeft() * (previewPoint.y) / binding.qrCodeReaderView.getWidth();
                    final int top = binding.scanFrameView.getTop() * (previewPoint.x) / binding.qrCodeReaderView.getHeight();
                    final int width = binding.scanFrameView.getWidth() * (previewPoint.y) / binding.qrCodeReaderView.getWidth();
                    final int height = binding.scanFrameView.getHeight() * (previewPoint.x) / binding.qrCodeReaderView.getHeight();
                    binding.qrCodeReaderView.setDecodeRect(new Rect(left, top, left + width, top + height));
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
    public void onQrCodeRead(String text) {
        // Stopped first so the reader delivers no further results while this one is handled. It is
        // restarted by restartScanner after a lookup error or when the result card closes.
        binding.qrCodeReaderView.stopCamera();

        // The prefix may appear anywhere in the text, not only at its start.
        if (text.contains("http://m.market.example/dl?qr=")) {
            handleAppQrCode(text);
        } else {
            showTextResult(text);
        }
    }

    private void handleAppQrCode(String text) {
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(false);
        progress.setMessage(getActivity().getString(R.string.action_wait));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        // Removes every occurrence of the prefix, leaving the code for the lookup; the prefix
        // followed by abc yields abc.
        String qr = text.replace("http://m.market.example/dl?qr=", "");
        AccountManager.getInstance().getServiceAppByQr(qr)
                .d(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .b(new Action0() {
                    @Override
                    public void call() {
                        progress.dismiss();
                    }
                })
                .b(new SimpleSubscriber<ServiceApp>() {
                    @Override
                    public void onNext(ServiceApp serviceApp) {
                        super.onNext(serviceApp);
                        // The lookup can finish after the fragment has been detached, when
                        // getActivity no longer returns the host, so navigation is skipped then.
                        // On success the scanner is left stopped, and onResume starts it when the
                        // user comes back.
                        if (isAdded()) {
                            ActionManager.startAppViewActivity(getActivity(), serviceApp.getPackageName());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showError(getActivity(), throwable);
                        binding.getRoot().post(new Runnable() {
                            @Override
                            public void run() {
                                restartScanner();
                            }
                        });
                    }
                });
    }

    private void restartScanner() {
        // Stopping first means a start always follows a stop, whatever state the camera was in
        // when this runs.
        binding.qrCodeReaderView.stopCamera();
        // While paused the camera stays stopped; onResume starts it again.
        if (isResumed()) {
            binding.qrCodeReaderView.startCamera();
        }
    }

    /**
     * Fills the result card and rewires all four dismiss paths on each call, so the listeners
     * capture the latest text. Every path ends in hideResultCard, which restarts scanning.
     */
    private void showTextResult(final String text) {
        binding.resultTextView.setText(text);
        binding.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsing or opening may throw for text that is not a usable URI. The error is
                // shown as a toast, and the finally block closes the card either way.
                try {
                    Uri uri = Uri.parse(text);
                    ActionManager.openUri(getActivity(), uri, null);
                } catch (Throwable throwable) {
                    ToastUtils.showError(getActivity(), throwable);
                } finally {
                    hideResultCard();
                }
            }
        });
        binding.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtils.copyText(getActivity(), text);
                ToastUtils.show(getActivity(), R.string.tips_content_text_copy);
                hideResultCard();
            }
        });
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideResultCard();
            }
        });
        binding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideResultCard();
            }
        });
        binding.maskView.setVisibility(View.VISIBLE);
        // The transition is begun before the visibility change so the card slides in rather than
        // appearing at once.
        TransitionManager.beginDelayedTransition(binding.resultCardView, new Slide());
        binding.resultCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses the reveal, hiding the mask immediately. The scanner restart is posted so it runs
     * after the current click handler has returned.
     */
    private void hideResultCard() {
        binding.maskView.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(binding.resultCardView, new Slide());
        binding.resultCardView.setVisibility(View.GONE);

        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                restartScanner();
            }
        });
    }
}
