/*
 * Parses a VAST XML response into a VastAd using DOM. parsing builds the document, finds every
 * InLine element and walks down through Creatives, Creative, Linear (Duration, TrackingEvents,
 * MediaFiles) and NonLinearAds. Text and attributes are written into objects obtained from
 * VastAd's add and init methods. Element names match case-insensitively, and unknown children are
 * skipped. Durations become whole seconds through parseSeconds. A malformed number throws
 * NumberFormatException out of parsing. parsingErrorStream separately reads code and message from
 * an error body and always ends by throwing AdException.
 */
package com.sec.android.ad.vast;

import com.sec.android.ad.AdException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastXmlParser {
    private static final String TAG = "SamsungAdHub";
    private static final boolean DEBUG = false;

    // Rejects DOCTYPE declarations where the parser supports it, so no external entities are resolved.
    private static void disableExternalEntities(DocumentBuilderFactory dbf) {
        // Parsers that lack this feature throw ParserConfigurationException, which is ignored so
        // that a builder can still be created.
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
        }
        // Entity references stay as reference nodes in the tree instead of being replaced by their
        // content.
        dbf.setExpandEntityReferences(false);
    }

    public static void parsing(InputStream in, VastAd vastObject) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbf);
        dbf.setIgnoringElementContentWhitespace(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(in);
        // Merges adjacent text nodes so that getChildTextData finds a whole text run in a single
        // node.
        doc.normalize();

        // Matches InLine at any depth, in document order; each match gets its own object from
        // addInLine.
        NodeList nodeInLine = doc.getElementsByTagName("InLine");
        if (nodeInLine != null) {
            int sizeInLine = nodeInLine.getLength();
            // A document with no InLine element is rejected with AdException before anything is
            // added to vastObject.
            if (sizeInLine == 0) {
                throw new AdException(null, "invalid xml");
            }
            for (int i = 0; i < sizeInLine; i++) {
                Node nodeSubInLine = nodeInLine.item(i);
                NodeList nodeItems = nodeSubInLine.getChildNodes();
                if ("InLine".equalsIgnoreCase(nodeSubInLine.getNodeName())) {
                    parseInLine(nodeItems, vastObject.addInLine());
                }
            }
        } else {
            throw new AdException(null, "invalid xml");
        }
    }

    /**
     * Only direct children are examined. A repeated text element overwrites the earlier value, so
     * with two Impression elements the second URL is kept. Repeated Creatives add to the same
     * mCreatives.
     */
    private static void parseInLine(NodeList nodeItems, VastAd.InLine inLineObject) {
        int sizeItems = nodeItems.getLength();
        for (int j = 0; j < sizeItems; j++) {
            Node nodeItem = nodeItems.item(j);
            String nodeName = nodeItem.getNodeName();

            if ("Creatives".equalsIgnoreCase(nodeName)) {
                parseCreatives(nodeItem.getChildNodes(), inLineObject.mCreatives);
            } else if ("AdSystem".equalsIgnoreCase(nodeName)) {
                inLineObject.mAdSystem = getChildTextData(nodeItem.getChildNodes());
            } else if ("Description".equalsIgnoreCase(nodeName)) {
                inLineObject.mDescription = getChildTextData(nodeItem.getChildNodes());
            } else if ("Error".equalsIgnoreCase(nodeName)) {
                inLineObject.mError = getChildTextData(nodeItem.getChildNodes());
            } else if ("AdTitle".equalsIgnoreCase(nodeName)) {
                inLineObject.mAdTitle = getChildTextData(nodeItem.getChildNodes());
            } else if ("Impression".equalsIgnoreCase(nodeName)) {
                inLineObject.mImpression = getChildTextData(nodeItem.getChildNodes());
            }
        }
    }

    /**
     * Returns the trimmed value of the first child whose value is not blank, or "" when there are
     * no children or all are blank. It expects the children to be text or CDATA nodes.
     */
    private static String getChildTextData(NodeList nodelist) {
        int urlLen = nodelist.getLength();
        String resString = "";
        for (int k = 0; k < urlLen; k++) {
            if (!"".equalsIgnoreCase(nodelist.item(k).getNodeValue().trim())) {
                resString = nodelist.item(k).getNodeValue().trim();
                break;
            }
        }
        return resString;
    }

    /**
     * Each Creative child gets a fresh object from addCreative; all other children are ignored.
     */
    private static void parseCreatives(NodeList nodeItems, VastAd.Creatives CreativesObject) {
        int sizeItems = nodeItems.getLength();
        for (int i = 0; i < sizeItems; i++) {
            Node nodeItem = nodeItems.item(i);
            String nodeName = nodeItem.getNodeName();

            if ("Creative".equalsIgnoreCase(nodeName)) {
                parseCreative(nodeItem.getChildNodes(), CreativesObject.addCreative());
            }
        }
    }

    private static void parseCreative(NodeList nodeItems, VastAd.Creative CreativeObject) {
        int sizeItems = nodeItems.getLength();
        for (int i = 0; i < sizeItems; i++) {
            Node nodeItem = nodeItems.item(i);
            String nodeName = nodeItem.getNodeName();

            // parseLinear runs before skipoffset is read, so mDuration is already set when the
            // offset is derived from it.
            if ("Linear".equalsIgnoreCase(nodeName)) {
                CreativeObject.addLinear();
                parseLinear(nodeItem.getChildNodes(), CreativeObject.mLinear);
                if (nodeItem instanceof Element) {
                    Element eleItem = (Element) nodeItem;
                    // skipoffset is HH:MM:SS or a percentage of the duration. A missing attribute
                    // reads as an empty string: the ad is not skippable before its end.
                    String temp = eleItem.getAttribute("skipoffset");
                    if (temp.length() == 0) {
                        CreativeObject.mLinear.mSkipOffset = CreativeObject.mLinear.mDuration;
                    } else if (temp.endsWith("%")) {
                        // Multiplying before dividing keeps precision: a duration of 30 with "25%"
                        // gives 30*25/100 = 7, because integer division truncates 7.5. A
                        // fractional percentage such as "12.5%" throws NumberFormatException.
                        CreativeObject.mLinear.mSkipOffset = CreativeObject.mLinear.mDuration
                                * Integer.parseInt(temp.substring(0, temp.length() - 1)) / 100;
                    } else {
                        // For example, "00:00:05" gives a skip offset of 5.
                        CreativeObject.mLinear.mSkipOffset = parseSeconds(temp);
                    }
                }
            } else if ("NonLinearAds".equalsIgnoreCase(nodeName)) {
                CreativeObject.addNonLinearAds();
                parseNonLinearAds(nodeItem.getChildNodes(), CreativeObject.mNonLinearAds);
            }
        }
    }

    /**
     * Only direct children are read. An empty Duration reaches parseSeconds as "" and throws
     * NumberFormatException.
     */
    private static void parseLinear(NodeList nodeItems, VastAd.Linear LinearObject) {
        int sizeItems = nodeItems.getLength();
        for (int i = 0; i < sizeItems; i++) {
            Node nodeItem = nodeItems.item(i);
            String nodeName = nodeItem.getNodeName();

            if ("Duration".equalsIgnoreCase(nodeName)) {
                String tempDuration = getChildTextData(nodeItem.getChildNodes());
                // "00:01:30" gives 90.
                LinearObject.mDuration = parseSeconds(tempDuration);
            } else if ("TrackingEvents".equalsIgnoreCase(nodeName)) {
                parseTrackingEvents(nodeItem.getChildNodes(), LinearObject.initTrackEvents());
            } else if ("MediaFiles".equalsIgnoreCase(nodeName)) {
                parseMediaFile(nodeItem.getChildNodes(), LinearObject.initMediaFile());
            }
        }
    }

    /**
     * Splits on ':' and reads up to three fields as hours, minutes and seconds; any further fields
     * are ignored. "01:02:03" gives 3600 + 120 + 3 = 3723. A single field is read as hours, so
     * "45" gives 162000. Fractional seconds such as "00:00:10.500" throw NumberFormatException.
     */
    private static int parseSeconds(String duration) {
        String[] parts = duration.split(":");
        int field = 0;
        int min = 0;
        int hour = 0;
        int second = 0;

        for (String value : parts) {
            if (field == 0) {
                hour = Integer.parseInt(value);
            } else if (field == 1) {
                min = Integer.parseInt(value);
            } else if (field == 2) {
                second = Integer.parseInt(value);
            }
            field++;
        }
        return hour * 60 * 60 + min * 60 + second;
    }

    /**
     * Every NonLinear child writes into the same mNonLinear object. With several, the later one
     * overwrites id, and minSuggestedDuration is overwritten only when the attribute is present.
     */
    private static void parseNonLinearAds(NodeList nodeItems, VastAd.NonLinearAds nonLinearAds) {
        int sizeItems = nodeItems.getLength();
        for (int i = 0; i < sizeItems; i++) {
            Node nodeItem = nodeItems.item(i);
            String nodeName = nodeItem.getNodeName();

            // Skips whitespace text nodes between elements.
            if ("#text".equalsIgnoreCase(nodeName)) {
                continue;
            } else if ("NonLinear".equalsIgnoreCase(nodeName)) {
                VastAd.NonLinearAds.NonLinear non = nonLinearAds.mNonLinear;
                if (nodeItem instanceof Element) {
                    Element eleItem = (Element) nodeItem;
                    non.id = eleItem.getAttribute("id");
                    // minSuggestedDuration must also be HH:MM:SS. When absent, it reads as an
                    // empty string and is skipped.
                    String temp = eleItem.getAttribute("minSuggestedDuration");
                    if (temp.length() > 0) {
                        non.minSuggestedDuration = parseSeconds(temp);
                    }
                }
                parsingNonLinear(nodeItem.getChildNodes(), nonLinearAds.mNonLinear);
            }
        }
    }

    /**
     * Only direct StaticResource and NonLinearClickThrough children are read; the StaticResource
     * text and its creativeType attribute go into mStaticResource.
     */
    private static void parsingNonLinear(NodeList nodeItems, VastAd.NonLinearAds.NonLinear non) {
        int urlLen = nodeItems.getLength();
        for (int k = 0; k < urlLen; k++) {
            Node nodeItem = nodeItems.item(k);
            String nodeName = nodeItems.item(k).getNodeName().trim();
            if (!"#text".equalsIgnoreCase(nodeName)) {
                if ("StaticResource".equalsIgnoreCase(nodeName)) {
                    if (nodeItem instanceof Element) {
                        Element eleItem = (Element) nodeItem;
                        non.mStaticResource.creativeType = eleItem.getAttribute("creativeType");
                    }
                    non.mStaticResource.data = getChildTextData(nodeItem.getChildNodes());
                } else if ("NonLinearClickThrough".equalsIgnoreCase(nodeName)) {
                    non.mNonLinearClickThrough = getChildTextData(nodeItem.getChildNodes());
                }
            }
        }
    }

    /**
     * For each Tracking element, the URL text comes from the first nested URL element at any depth
     * if one exists, otherwise from the Tracking element's own children. The value is stored
     * untrimmed, keyed by the event attribute as written.
     */
    private static void parseTrackingEvents(NodeList nodeItems, VastAd.TrackingEvents TrackingEventsObject) {
        int sizeItems = nodeItems.getLength();
        for (int i = 0; i < sizeItems; i++) {
            Node nodeItem = nodeItems.item(i);
            String nodeName = nodeItem.getNodeName();

            NodeList urlNodes = null;
            if ("Tracking".equalsIgnoreCase(nodeName) && nodeItem instanceof Element) {
                Element eleItem = (Element) nodeItem;
                Node tempNode = ((Element) nodeItem).getElementsByTagName("URL").item(0);
                if (tempNode == null) {
                    urlNodes = nodeItem.getChildNodes();
                } else {
                    urlNodes = tempNode.getChildNodes();
                }

                int urlLen = urlNodes.getLength();
                for (int k = 0; k < urlLen; k++) {
                    // Each non-blank child adds its own entry, so a Tracking element split into
                    // several non-blank nodes calls addTrackingEvent several times with the same
                    // event name.
                    if (!"".equalsIgnoreCase(urlNodes.item(k).getNodeValue().trim())) {
                        TrackingEventsObject.addTrackingEvent(eleItem.getAttribute("event"),
                                urlNodes.item(k).getNodeValue());
                    }
                }
            }
        }
    }

    /**
     * All MediaFile elements write into the single mMediaFile, so the attributes and resource of
     * the last one win.
     */
    private static void parseMediaFile(NodeList nodeItems, VastAd.MediaFiles MediaFilesObject) {
        int sizeItems = nodeItems.getLength();
        for (int i = 0; i < sizeItems; i++) {
            Node nodeItem = nodeItems.item(i);
            String nodeName = nodeItem.getNodeName();

            // CHECKSTYLE:OFF
            NodeList urlNodes = null;
            if ("MediaFile".equalsIgnoreCase(nodeName) && nodeItem instanceof Element) {
                Element eleItem = (Element) nodeItem;
                MediaFilesObject.mMediaFile.mDelivery = eleItem.getAttribute("delivery");
                MediaFilesObject.mMediaFile.mType = eleItem.getAttribute("type");
                MediaFilesObject.mMediaFile.mBitrate = eleItem.getAttribute("bitrate");
                // width and height must be integers. A missing attribute reads as "", and parseInt
                // then throws NumberFormatException, which ends the whole parse.
                MediaFilesObject.mMediaFile.mWidth = Integer.parseInt(eleItem.getAttribute("width"));
                MediaFilesObject.mMediaFile.mHeight = Integer.parseInt(eleItem.getAttribute("height"));
                MediaFilesObject.mMediaFile.mScalable = eleItem.getAttribute("scalable");
                MediaFilesObject.mMediaFile.mMainAspectRatio = eleItem.getAttribute("maintainAspectRatio");
                Node tempNode = ((Element) nodeItem).getElementsByTagName("URL").item(0);
                if (tempNode == null) {
                    urlNodes = nodeItem.getChildNodes();
                } else {
                    urlNodes = tempNode.getChildNodes();
                }

                int urlLen = urlNodes.getLength();
                for (int k = 0; k < urlLen; k++) {
                    // Keeps the last non-blank child, trimmed; getChildTextData keeps the first.
                    if (!"".equalsIgnoreCase(urlNodes.item(k).getNodeValue().trim())) {
                        MediaFilesObject.mMediaFile.mResource = urlNodes.item(k).getNodeValue().trim();
                    }
                }
            }
            // CHECKSTYLE:ON
        }
    }

    /**
     * Always throws. Any failure (an unparseable body, a missing code or message element, or an
     * element with no child) becomes AdException with the HTTP code, for example "Http response:
     * 500 error". Otherwise the exception carries the text of the first code and message elements.
     */
    protected static void parsingErrorStream(InputStream responseInputStream, int responseCode) throws Exception {
        String code = null;
        String message = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disableExternalEntities(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(responseInputStream);

            code = doc.getElementsByTagName("code").item(0).getFirstChild().getNodeValue();
            message = doc.getElementsByTagName("message").item(0).getFirstChild().getNodeValue();
        } catch (Exception e) {
            throw new AdException(null, "Http response: " + Integer.toString(responseCode) + " error");
        }
        // This throw sits outside the try, so the catch does not replace it with the generic HTTP
        // error.
        throw new AdException(code, message);
    }
}
