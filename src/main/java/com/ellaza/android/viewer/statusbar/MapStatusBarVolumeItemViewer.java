/*
 * Expanded volume panel for the status bar, built from a seek bar, minus and plus buttons, and the
 * volume item, whose click mutes or restores the volume. All three controls move the seek bar, and
 * onProgressChanged is the single place that stores the percent in barVolumePercent and applies it
 * to the TTS audio volume. Annotation lookup and view injection are handed to objects that
 * MapStatusBarVolumeItemViewerAspect creates on first use. That aspect's initialization advice
 * also creates the volume item.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.manager.ttsAudio.TtsAudioUtil;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.config.SettingsPreferences;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * 音量调节展开框
 *
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_status_bar_expand_volume })
public class MapStatusBarVolumeItemViewer extends ViewerBase implements OnSeekBarChangeListener, OnClickListener, InjectViewListener, AnnotationReader {

    // Optional: if the constructor does not set it, the aspect's initialization advice creates one
    // before the constructor returns.
    @OptionalFieldId(R.id.id_bar_expand_volume)
    MapStatusVolumeViewer volumeViewer;

    @FieldId(R.id.id_bar_expand_seek_bar)
    SeekBar seekBar;
    @FieldId(R.id.id_bar_expand_reduce)
    View reduceButton;
    @FieldId(R.id.id_bar_expand_increment)
    View incrementButton;

    // Mute toggle; appear attaches it to the volume item's content view.
    private OnClickListener onClickListener;

    // A seek bar range of 0..1000 maps to a volume percent of 0.0..1.0.
    private static final int MAX_PROGRESS = 1000;
    // One step is an eighth of full volume, which is 125 progress units.
    private static final float STEP_SIZE = 0.125F;

    public MapStatusBarVolumeItemViewer() {
        onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                float before = 0;
                float volume = SettingsPreferences.barVolumePercent.get();
                // A positive volume is saved as the pre-mute level and the bar is set to 0.
                // Otherwise the saved level is restored, so 0.375 gives progress 375. In both
                // cases onProgressChanged then writes the new percent.
                if (volume > 0) {
                    before = volume;
                    // 缓存之前音量
                    SettingsPreferences.barVolumePercentMuteBefore.set(before);
                    seekBar.setProgress(0);
                } else {
                    float volumeMuteBefore = SettingsPreferences.barVolumePercentMuteBefore.get();
                    seekBar.setProgress((int) (volumeMuteBefore * MAX_PROGRESS));
                }
            }
        };
        // Runs the initialization advice of MapStatusBarVolumeItemViewerAspect.
        MapStatusBarVolumeItemViewerAspect.aspectOf().onInitialization(Factory.makeJP(null, this, this));
    }

    @Override
    public void appear() {
        // The max is set before the progress so the restored value, for example 0.5 becoming 500,
        // is not clamped to the SeekBar default max of 100.
        seekBar.setMax(MAX_PROGRESS);
        float volume = SettingsPreferences.barVolumePercent.get();
        int progress = (int) (volume * MAX_PROGRESS);
        seekBar.setProgress(progress);
        // Listeners are attached only after the initial progress has been set here.
        seekBar.setOnSeekBarChangeListener(this);

        reduceButton.setOnClickListener(this);
        incrementButton.setOnClickListener(this);

        // Requires volumeViewer to have a content view already.
        volumeViewer.getContentView().setOnClickListener(onClickListener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float percent = progress * 1.0F / MAX_PROGRESS;
        // Only drags are snapped, and they round up to the next step. Progress 300 gives 0.3; 0.3
        // / 0.125 = 2.4, which rounds up to 3, so the bar jumps to 375. That nested setProgress
        // call re-enters this method with fromUser false and stores 0.375 without snapping again.
        if (fromUser) {
            progress = (int) ((float) (Math.ceil(percent / STEP_SIZE) * STEP_SIZE) * MAX_PROGRESS);
            this.seekBar.setProgress(progress);
            percent = progress * 1.0F / MAX_PROGRESS;
        }
        // Every change ends here, whether it comes from a drag, a button or the mute toggle.
        SettingsPreferences.barVolumePercent.set(percent);

        TtsAudioUtil.setVolume(percent, percent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // The buttons step from the stored percent, not from the bar position, and clamp to 0..1000.
    // For example, 0.5 minus one step gives 375, and 0.9 plus one step gives 1025, which is
    // clamped to 1000. These changes arrive with fromUser false, so they are not snapped.
    @Override
    public void onClick(View view) {
        int progress;
        float volume = SettingsPreferences.barVolumePercent.get();
        switch (view.getId()) {
        case R.id.id_bar_expand_reduce:
            progress = (int) ((volume - STEP_SIZE) * MAX_PROGRESS);
            progress = progress <= 0 ? 0 : progress;
            seekBar.setProgress(progress);
            break;
        case R.id.id_bar_expand_increment:
            progress = (int) ((volume + STEP_SIZE) * MAX_PROGRESS);
            progress = progress > MAX_PROGRESS ? MAX_PROGRESS : progress;
            seekBar.setProgress(progress);
            break;
        }
    }

    private AnnotationReader annotationProvider;

    @Override
    public Annotation getAnnotation(Class cls) {
        // Created on first lookup and reused for every later lookup.
        if (annotationProvider == null) {
            annotationProvider = MapStatusBarVolumeItemViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(cls);
    }

    private InjectViewListener injectListener;

    @Override
    public void injectView() {
        // Shared with injectViewToSubViewer; whichever method runs first creates it.
        if (injectListener == null) {
            injectListener = MapStatusBarVolumeItemViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = MapStatusBarVolumeItemViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    @Override
    public void preSubUse() {
        super.preSubUse();
        // Marks the volume item as expanded while this panel is in use.
        volumeViewer.setExpanded(true);
    }

}
