// Stand-in for the Aviary photo editor SDK: AviaryIntent, plain, not the real library.
// The intents it builds start the stand-in components of this package.
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

/** Builds the intents that start the editor and its background service. */
public final class AviaryIntent {

    /** Uri (Parcelable) the editor writes the picture to. */
    public static final String EXTRA_OUTPUT = "output";
    /** Name of the Bitmap.CompressFormat of the output, e.g. "JPEG". */
    public static final String EXTRA_OUTPUT_FORMAT = "output-format";
    /** Name of the MegaPixels size of the output, e.g. "Mp5". */
    public static final String EXTRA_OUTPUT_SIZE = "output-size";
    /** boolean: leave without asking for confirmation. */
    public static final String EXTRA_NO_EXIT_CONFIRMATION = "no-exit-confirmation";
    /** boolean: save even when nothing was changed. */
    public static final String EXTRA_SAVE_WITH_NO_CHANGES = "save-with-no-changes";
    /** int: largest side of the preview, in pixels. */
    public static final String EXTRA_PREVIEW_SIZE = "preview-size";

    private AviaryIntent() {
    }

    /** Returns an explicit intent for {@link StandInCdsService}. */
    public static Intent createCdsInitIntent(Context context) {
        return new Intent(context, StandInCdsService.class);
    }

    /**
     * Builds an explicit intent for {@link StandInEditorActivity}. The input picture is the
     * intent data; values that were set go into the EXTRA_* extras.
     */
    public static class Builder {

        private final Context context;
        private Uri data;
        private Uri output;
        private Bitmap.CompressFormat outputFormat;
        private MegaPixels outputSize;
        private boolean noExitConfirmation;
        private boolean saveWithNoChanges;
        private int previewSize;

        public Builder(Context context) {
            this.context = context;
        }

        /** The picture to edit. */
        public Builder setData(Uri data) {
            this.data = data;
            return this;
        }

        public Builder withOutput(Uri output) {
            this.output = output;
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            this.outputFormat = format;
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            this.outputSize = size;
            return this;
        }

        public Builder withNoExitConfirmation(boolean value) {
            this.noExitConfirmation = value;
            return this;
        }

        public Builder saveWithNoChanges(boolean value) {
            this.saveWithNoChanges = value;
            return this;
        }

        public Builder withPreviewSize(int size) {
            this.previewSize = size;
            return this;
        }

        /**
         * Returns the editor intent. The two booleans are always put; output, format and size
         * only when set; the preview size only when positive.
         */
        public Intent build() {
            Intent intent = new Intent(context, StandInEditorActivity.class);
            intent.setData(data);
            if (output != null) {
                intent.putExtra(EXTRA_OUTPUT, output);
            }
            if (outputFormat != null) {
                intent.putExtra(EXTRA_OUTPUT_FORMAT, outputFormat.name());
            }
            if (outputSize != null) {
                intent.putExtra(EXTRA_OUTPUT_SIZE, outputSize.name());
            }
            intent.putExtra(EXTRA_NO_EXIT_CONFIRMATION, noExitConfirmation);
            intent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, saveWithNoChanges);
            if (previewSize > 0) {
                intent.putExtra(EXTRA_PREVIEW_SIZE, previewSize);
            }
            return intent;
        }
    }
}
