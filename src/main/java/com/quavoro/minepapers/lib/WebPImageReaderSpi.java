package com.quavoro.minepapers.lib;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

/**
 * The served TwelveMonkeys WebP reader under the name that {@code ClientHost} loads. Its own
 * provider class is final, so this one hands each call on to it.
 */
public class WebPImageReaderSpi extends ImageReaderSpi {

    private final ImageReaderSpi reader = new com.twelvemonkeys.imageio.plugins.webp.WebPImageReaderSpi();

    public WebPImageReaderSpi() {
        vendorName = reader.getVendorName();
        version = reader.getVersion();
        names = reader.getFormatNames();
        suffixes = reader.getFileSuffixes();
        MIMETypes = reader.getMIMETypes();
        pluginClassName = reader.getPluginClassName();
        inputTypes = reader.getInputTypes();
    }

    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        return reader.canDecodeInput(source);
    }

    @Override
    public ImageReader createReaderInstance(Object extension) throws IOException {
        return reader.createReaderInstance(extension);
    }

    @Override
    public String getDescription(Locale locale) {
        return reader.getDescription(locale);
    }
}
