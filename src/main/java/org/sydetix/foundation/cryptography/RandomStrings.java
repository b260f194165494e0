/*
 * Builds random strings of the requested length from 62 digits and letters using SecureRandom; a
 * length of zero or less yields an empty string.
 */
package org.sydetix.foundation.cryptography;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStrings {

    public static String randomString(int length){
        String characters="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb=new StringBuffer();
        Random random=new SecureRandom();
        for(int i=0;i<length;i++){
            sb.append(characters.charAt(random.nextInt(62)));
        }
        return sb.toString();
    }
}
