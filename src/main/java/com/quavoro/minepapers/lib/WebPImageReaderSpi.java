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

    private final ImageReaderSpi delegate = new com.twelvemonkeys.imageio.plugins.webp.WebPImageReaderSpi();

    public WebPImageReaderSpi() {
        vendorName = delegate.getVendorName();
        version = delegate.getVersion();
        names = delegate.getFormatNames();
        suffixes = delegate.getFileSuffixes();
        MIMETypes = delegate.getMIMETypes();
        pluginClassName = delegate.getPluginClassName();
        inputTypes = delegate.getInputTypes();
    }

    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        return delegate.canDecodeInput(source);
    }

    @Override
    public ImageReader createReaderInstance(Object extension) throws IOException {
        return delegate.createReaderInstance(extension);
    }

    @Override
    public String getDescription(Locale locale) {
        return delegate.getDescription(locale);
    }
}
