/*
 * Downloads two XML documents from the app's promotion server and reads both with this class as
 * the SAX handler. parseXML first parses the cross-promotion list, where the attributes of each
 * app element fill three parallel lists of titles, icon links and store links, skipping entries
 * whose store link mentions this app's package. It then parses the single-app promo, whose oneApp
 * element sets the one* fields and oneAppExists. Callers read the public lists and fields after
 * parseXML returns. saveXMLFromServer separately copies the bytes at a URL into a file.
 */
package com.meltabex.keyboard.customizer.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltabex.keyboard.customizer.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class LatestAppsParser extends DefaultHandler {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    String oneAppPromoLocation = "";

    public interface ILoadImage {
        public void onImageLoaded();
    }

    private ILoadImage listener;

    String title;
    String icon;
    String marketLink;

    String rs;
    String en;

    Context context;

    String SERVER_ADDRESS_PREFIX = "";

    String serverXMLLocation = "";
    String serverIntertitialIconLocation = "";

    /**
     * Count of entries added to the three parallel lists. Index i in each list belongs to the same
     * app.
     */
    public int sizeOfLists = 0;
    public ArrayList<String> appTitles = new ArrayList<>();
    public ArrayList<String> appIconLinks = new ArrayList<>();
    public ArrayList<String> appMarketLinks = new ArrayList<>();
    public ArrayList<String> tempAppTitles = new ArrayList<>();

    boolean samePackageNameFound = false;
    boolean stopParse = false;
    int refreshPeriod = 0;

    /**
     * 1 when the single-app promo parsed and points to another app, otherwise 0.
     */
    public int oneAppExists = 0;

    public LatestAppsParser(Context con, int refresh) {
        this.context = con;

        this.refreshPeriod = refresh;
        SERVER_ADDRESS_PREFIX = con.getString(R.string.server_address_prefix);
        // Each server URL is assembled from string resources: prefix, directory, separator, then
        // file name.
        serverXMLLocation = SERVER_ADDRESS_PREFIX +
                con.getString(R.string.cross_promotion_directory)
                + File.separator + con.getString(R.string.cross_promotion_xml);

        serverIntertitialIconLocation = SERVER_ADDRESS_PREFIX +
                con.getString(R.string.cross_promotion_directory)
                + File.separator;

        oneAppPromoLocation = SERVER_ADDRESS_PREFIX +
                context.getString(R.string.one_app_promo_directory)
                + File.separator + context.getString(R.string.one_app_promo_xml);
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException, NumberFormatException {
        Log.v("XML_TEST_PARSE", "start element>>>>>");

        Log.v("XML_TEST_PARSE", "qName: " + qName);

        if (qName.equalsIgnoreCase("app")) {



            Log.v("XML_TEST_PARSE", "<app>");
            // All data sits in attributes. A missing attribute becomes an empty string, so
            // endElement never sees null from these fields.
            icon = attributes.getValue("gameIconLink") != null ? attributes.getValue("gameIconLink") : "";
            Log.v("XML_TEST_PARSE", "icon = " + icon);

            marketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
            Log.v("XML_TEST_PARSE", "marketLink = " + marketLink);

            title = attributes.getValue("title") != null ? attributes.getValue("title") : "";
            Log.v("XML_TEST_PARSE", "title = " + title);

        }

        // Both documents go through this same handler, so either element is handled in whichever
        // file it appears.
        if (qName.equalsIgnoreCase("oneApp")) {
            onePromoGraphic = attributes.getValue("promoGraphic") != null ? attributes.getValue("promoGraphic") : "";
            oneMarketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
            oneTitle = attributes.getValue("title") != null ? attributes.getValue("title") : "";
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        Log.v("XML_TEST_PARSE", "end element>>>>>");

        // Values captured in startElement are committed to the lists only here, at the closing
        // tag.
        if (qName.equalsIgnoreCase("app")) {
            // Skip entries that promote this app itself
            if (marketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                samePackageNameFound = true;
            } else {
                appTitles.add(title);
                appIconLinks.add(icon);
                appMarketLinks.add(marketLink);
                sizeOfLists++;

            }
        } else if (qName.equalsIgnoreCase("oneApp")) {
            // The comparison ignores letter case on both sides, like the check on the app list.
            if (!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                oneAppExists = 1;
            } else {
                oneAppExists = 0;
            }
        }
    }

    /**
     * Element text is ignored, because all values come from attributes.
     */
    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
    }

    public String onePromoGraphic;
    public String oneMarketLink;

    public  String oneTitle;

    /**
     * Synchronized because the lists are shared state. They are not cleared here, so a second call
     * appends to what the first call collected.
     */
    public synchronized void parseXML(Context c) throws Exception {
        // Get an instance of factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // Turns off external entity loading where the parser supports it. If a feature is
            // rejected, the parse still goes ahead.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            Log.v("XML_TEST", "external entity features not supported");
        }
        // Get an instance of sax parser
        SAXParser sp = spf.newSAXParser();
        // Get an instance of reader
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        // Set the content handler of the parser's adapter
        pa.setContentHandler(this);
        // Parse the input
        try (InputStream in = new URL(serverXMLLocation).openStream()) {
            Log.v("XML_TEST", "pokusava da pokupi fajl sa servera i da ga snimi");

            InputSource inSource = new InputSource(in);
            inSource.setEncoding("UTF-8");
            pa.parse(inSource);

        } catch (Exception e) {

            // Any failure on the main list, whether network or parse, surfaces as a bare Exception
            // without its cause.
            throw new Exception();
        }

        try (InputStream inOne = new URL(oneAppPromoLocation).openStream()) {
            InputSource inSourceOne  = new InputSource(inOne);
            inSourceOne.setEncoding("UTF-8");
            pa.parse(inSourceOne);
        } catch (Exception e) {
            // The single-app promo is optional: a failure there only clears oneAppExists.
            oneAppExists = 0;

        }

        // A list with no usable apps also counts as failure, for example one where every entry
        // promoted this app.
        if (sizeOfLists == 0) {
            throw new Exception();
        }

    }

    public void saveXMLFromServer(Context c, String soruceURL, File destFile) throws Exception {
        URL sourceUrl = new URL(soruceURL);
        try (InputStream is = sourceUrl.openStream();
             BufferedInputStream bis = new BufferedInputStream(is)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(5000);
            int current = 0;
            // After each byte, the file is reopened and overwritten with the whole buffer, so when
            // the loop ends it holds the complete download.
            while ((current = bis.read()) != -1) {
                buffer.write(current);
                try (FileOutputStream fos = new FileOutputStream(destFile)) {
                    fos.write(buffer.toByteArray());
                    fos.flush();
                }
            }
        }
    }




}
