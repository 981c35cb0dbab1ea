package com.braritro.market.widget.largeimage.source;

import java.io.File;

/**
 * A picture that LargeImageView shows, kept in a file.
 */
public class FileImageSource {
    private final File file;

    public FileImageSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
