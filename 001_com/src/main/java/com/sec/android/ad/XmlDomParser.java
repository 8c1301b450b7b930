/*
 * Parses the ad server's XML responses with a DOM parser whose factory refuses DOCTYPE
 * declarations where it can. parsing reads adType, fills AdInfo's common fields, and then adds
 * type-specific fields for text, image (types 2, 91 and 8), extended text, carousel or
 * interstitial ads. Any other type gets only the common fields. parsingErrorStream turns an error
 * body's code and message into a thrown AdException. Each field is read from the first element
 * with its tag anywhere in the document, and an absent element leaves the AdInfo field unchanged.
 */
package com.sec.android.ad;

import com.sec.android.ad.info.AdInfo;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDomParser {
	private static final String TAG = "SamsungAdHub";
	private static final boolean DEBUG = false;
	
	// Rejects DOCTYPE declarations where the parser supports it, so no external entities are resolved
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		return dbf;
	}
	
	/**
	 * Ends by throwing in every case. If the body cannot be parsed, or the code or message element
	 * or its text is missing, it throws a generic message naming responseCode, such as "Http
	 * response: 404 error". Otherwise it throws the first code and message texts.
	 */
	protected static void parsingErrorStream(InputStream in, int responseCode) throws Exception {
		String code = null;
		String message = null; 
		try {
	    	DocumentBuilderFactory dbf = newFactory();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
	
			Node nodeCode = doc.getElementsByTagName("code").item(0);
			code = nodeCode.getFirstChild().getNodeValue();
			Node nodeMassage = doc.getElementsByTagName("message").item(0);
			message = nodeMassage.getFirstChild().getNodeValue();
        } catch (Exception e) {
			throw new AdException(null, "Http response: " 
							+ Integer.toString(responseCode) + " error");
        }
		
		// Reached only when both values were read.
		throw new AdException(code, message);
	}
	
    /**
     * Parses an ad response with DOM and fills the given AdInfo.
     * Returns silently if the document cannot be parsed.
     * 
     * @param in - response stream
     * @param adInfo - target ad info
     * @throws Exception 
     */
    public static void parsing(InputStream in, AdInfo adInfo) throws Exception {

    	DocumentBuilderFactory dbf = newFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = null;
		try {
			doc = db.parse(in);
			doc.normalize();
		} catch (Exception e) {
			return;
		}
		
		// Unlike a parse failure, a missing adType element or non-numeric text throws to the
		// caller instead of returning.
		Node nodeAdType = doc.getElementsByTagName("adType").item(0);
		int adType = Integer.parseInt(nodeAdType.getFirstChild().getNodeValue());
		adInfo.setAdType(adType);

		parseAdCommon(doc, adInfo);  // clickUrl, CID, refreshRate, width, Height
		switch (adType) {
			case 1: // text
					parseAdText(doc, adInfo);
				break;
			case 2: // Image
			case 91:
			case 8:
				parseAdImage(doc, adInfo);
				break;
			
			case 6: // extended text
				parseAdExtendedText(doc, adInfo);
				break;
				
			case 7: // carousel
				parseAdCarousel(doc, adInfo);
				break;
				
			case 9: // Interstitial
				parseAdInterstitial(doc, adInfo);
				break;
		}
    }

	/**
	 * For cid, refreshRate, impUrlGW, impUrl, clickUrl, adAction and vendor, an element with no
	 * text child propagates an exception. width and height are skipped in that case, and rdUrl
	 * ignores any failure.
	 */
	private static void parseAdCommon(Document doc, AdInfo adInfo) { // clickUrl, CID, refreshRate, width, Height
		Node node;
		String data;
		node = doc.getElementsByTagName("cid").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setCId(data);
		}
		
		node = doc.getElementsByTagName("refreshRate").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			// The server sends seconds and AdInfo stores milliseconds, so 30 becomes 30000.
			adInfo.setAdRefreshRate(Integer.parseInt(data) * 1000);
		}
		
		node = doc.getElementsByTagName("width").item(0);
		if(node != null)  {
			Node tempNode = node.getFirstChild();
			if(tempNode != null) {
				data = tempNode.getNodeValue();
				adInfo.setCreativeWidth(Integer.parseInt(data));
			}
		}
		
		node = doc.getElementsByTagName("height").item(0);
		if(node != null)  {
			Node tempNode = node.getFirstChild();
			if(tempNode != null) {
				data = tempNode.getNodeValue();
				adInfo.setCreativeHeight(Integer.parseInt(data));
			}
		}
		
		node = doc.getElementsByTagName("impUrlGW").item(0);
		if(node != null) {
			// Merges adjacent text nodes, so the first child holds the whole URL rather than a
			// fragment.
			node.normalize();
			data = node.getFirstChild().getNodeValue();
			adInfo.setImpUrlGW(data);
		}
		
		node = doc.getElementsByTagName("impUrl").item(0);
		if(node != null) {
			node.normalize();
			data = node.getFirstChild().getNodeValue();
			adInfo.setImpUrl(data);
		}
		
		node = doc.getElementsByTagName("rdUrl").item(0);
		if(node != null) {
			data = "none";
			// Any failure reading rdUrl is ignored and leaves adInfo's rdUrl unchanged. requestAd
			// and requestClick then use that stored value, or clickUrl alone if it is null or
			// empty.
			try {
				node.normalize();
				data = node.getFirstChild().getNodeValue();
				adInfo.setRdUrl(data);
			} catch (Exception e) {
				
			}

		}
		
		node = doc.getElementsByTagName("clickUrl").item(0);
		if(node != null) {
			node.normalize();
			data = node.getFirstChild().getNodeValue();
			adInfo.setClickUrl(data);
		}
		
		node = doc.getElementsByTagName("adAction").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setAdAction(Integer.parseInt(data));
		}
		
		node = doc.getElementsByTagName("vendor").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setVendor(data);
		}
		
	}

	private static void parseAdText(Document doc, AdInfo adInfo) {
		Node node;
		String data;
		node = doc.getElementsByTagName("adText").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setAdText(data);
		}
		
		node =  doc.getElementsByTagName("bgColor").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			// The value must contain a comma, since text without one makes substring throw. It
			// splits at the first comma, so "A,B,C" gives color1 "A" and color2 "B,C".
			int temp = data.indexOf(",");
			String tempData = data.substring(0, temp);
			adInfo.setTextBGColor1(tempData);
			tempData = data.substring(temp + 1);
			adInfo.setTextBGColor2(tempData);
		}
		
		node = doc.getElementsByTagName("textColor").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setTextColor(data);
		}
		
		node = doc.getElementsByTagName("logoUrl").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setLogoUrl(data);
		}

	}

	private static void parseAdImage(Document doc, AdInfo adInfo) {
		Node node;
		String data;
		node = doc.getElementsByTagName("creativeUrl").item(0);
		if(node != null) {
			node.normalize();
			data = node.getFirstChild().getNodeValue();
			adInfo.setCreativeUrl(data);
		}
	}

	/**
	 * Reads the text fields plus adSubText, then the image's creativeUrl.
	 */
	private static void parseAdExtendedText(Document doc, AdInfo adInfo) {
		Node node;
		String data;
		node =  doc.getElementsByTagName("bgColor").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			int temp = data.indexOf(",");
			String tempData = data.substring(0, temp);
			adInfo.setTextBGColor1(tempData);
			tempData = data.substring(temp + 1);
			adInfo.setTextBGColor2(tempData);
		}
		
		node = doc.getElementsByTagName("textColor").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setTextColor(data);
		}
		
		node = doc.getElementsByTagName("logoUrl").item(0);
		if(node != null) {
			node.normalize();
			data = node.getFirstChild().getNodeValue();
			adInfo.setLogoUrl(data);
		}
		
		node = doc.getElementsByTagName("adSubText").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setAdText2(data);
		}
		node = doc.getElementsByTagName("adText").item(0);
		if(node != null) {
			data = node.getFirstChild().getNodeValue();
			adInfo.setAdText(data);
		}
		parseAdImage(doc, adInfo);
	}

	private static void parseAdCarousel(Document doc, AdInfo adInfo) {
		parseAdImage(doc, adInfo);
		
		NodeList nodeList = doc.getElementsByTagName("subCreativeUrl");
		if(nodeList != null) {
			int size = nodeList.getLength();
			AdInfo.CarouselInfo carouselInfo = adInfo.getCarouselInfo();
			List<String> carouselImg = carouselInfo.getCarouselImg();
			// Cleared first so the list holds only this response's images, not those of a previous
			// ad.
			carouselImg.clear();
			for(int i = 0; i < size; i++) {
				Node node = nodeList.item(i);
				node.normalize();
				String data = node.getFirstChild().getNodeValue();
				carouselImg.add(data);
			}
			// Counts the sub-images plus the main creative, so three subCreativeUrl elements give
			// 4.
			carouselInfo.setImgCnt(carouselImg.size() + 1);
		}
	}
	
	/**
	 * An interstitial carries only the image creativeUrl beyond the common fields.
	 */
	private static void parseAdInterstitial(Document doc, AdInfo adInfo) {
		parseAdImage(doc, adInfo);
	}
}
