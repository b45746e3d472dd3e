package org.dralevia.chicagonorthsidefree;

/**
 * The filter ImageDownloaderAsync cleans up with; it saves the same kinds of image files.
 */
public class imageFilterAsync extends imageFilter {
}
