/*
 * URL-encodes strings as UTF-8, either as a whole or only the values of a key=value&key=value
 * string. It returns the literal "INVALID" when encoding throws.
 */
package com.sec.android.ad.util;

import java.net.URLEncoder;

public final class Encoding {

    public static String encodingUTF8(String s) { 
        String temp = null;

        try{ 
            temp = URLEncoder.encode(s, "UTF-8");
        }catch(Exception e){ 
            return "INVALID";
        }    	    	
        return temp;
    }

    public static String encodingUTF8Parameter(String addr) { 
        try {
            StringBuffer resultString = new StringBuffer();
            int index = 0;
	    	
            while(index < addr.length()) { 
                // Each pass finds the next '=' and the '&' after it, copies the key and separators
                // unchanged, and encodes only the value: "a=b c&d=e" becomes "a=b+c&d=e".
                int first = addr.indexOf("=", index);
                if(first > -1) { 
                    int second = addr.indexOf("&", first);
			
                    // Copy everything up to and including '='
                    resultString.append(addr.substring(index, first+1));

                    if (-1 == second) { 
                        second = addr.length();
                    }
		    	
                    //If parameter is empty(ex : url = ?language=&ADtype=3) 
                    if(first + 1 == second) {
                        index = second;
                        continue;
                    }
			
                    String target = addr.substring(first+1, second);	
                    String encodingResult = encodingUTF8(target); 
			                        
                    resultString.append(encodingResult);
                    index = second;
                } else { //There isn't target parameter   
                	// Input with no '=' at all is returned unchanged; trailing text after the last
                	// value that has no '=' is appended without encoding.
                	if(index == 0)
                		return addr;
                    resultString.append(addr.substring(index));
                    index = addr.length();
                }
            }
            
            return resultString.toString();
	    	
        } catch (Exception e){
            return "INVALID";
        }
    }
}
