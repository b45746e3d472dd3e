package org.dralevia.chicagonorthsidefree;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads an XML feed and hands back the elements named by root, or null when the feed cannot be
 * fetched or parsed.
 */
public class FeedHelper {

	private static final String TAG = "MOBIASPORTS";

	public static NodeList getFeed(String urlstr, String root) {
		try {
			// On Android's main thread the network call throws, and that too ends in null.
			InputStream is = new URL(urlstr).openStream();
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
				return doc.getElementsByTagName(root);
			} finally {
				// Closed even when parsing fails.
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "FeedHelper::getFeed " + urlstr + ": " + e.toString());
			return null;
		}
	}
}
