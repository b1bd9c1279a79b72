package de.elvivio.android.image;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class id {
        public static final int ImageViewLoader_url=0x7f0a0006;
        public static final int imageview_async_tag=0x7f0a0122;

        private id() {}
	}

}
