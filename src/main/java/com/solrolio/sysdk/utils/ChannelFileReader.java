/*
 * Reads a channel string kept in a trailer at the very end of the app's own package file.
 * readChannel gets the package path by reflection. readPayload then walks backwards from the end
 * of the file through the block that readTrailer parses, and may DES-decrypt the payload.
 * readFileText turns the bytes into UTF-8 text. An empty or null result falls back to the caller's
 * default.
 */
package com.solrolio.sysdk.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelFileReader {

    
    public static String readFileText(File apkFile,String encryptKey)
    {
        String channel = null;
        try {
            // Any exception from reading, decrypting or decoding is swallowed and null is
            // returned. This includes the case where readPayload yields null because the file has
            // no trailer with version "1.1".
            channel = new String(readPayload(apkFile,encryptKey),"UTF-8");
        } catch (Exception e) {
        }
        return channel;
    }
    
    private static String getApkPath(Object ctx) 
    {
        String apkPath = null;
        try {
            // Looking the method up reflectively lets any object that exposes getPackageCodePath
            // work, such as an Android Context. Any other object leaves the path null.
            Method getPackageCodePath = ctx.getClass().getMethod("getPackageCodePath");
            apkPath =  (String)getPackageCodePath.invoke(ctx);
        } catch (Exception ignored) {
        }
        return apkPath;
    }
    
    public static String readChannel(Object ctx,String encryptKey,String defaultValue)
    {
        String channel = readFileText(new File(getApkPath(ctx)),encryptKey);
        // Both a null result and an empty string fall back to defaultValue.
        if (channel == null || channel.length() == 0) {
            channel = defaultValue;
        }
        return channel;
    }
    
    private static short readLittleEndianShort(byte[] header, int offset)
    {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(header[offset]);
        buffer.put(header[offset + 1]);
        // The first byte is the low byte: bytes 0x10 and 0x00 give 16. The result is a signed
        // short, so 0xFF and 0xFF give -1.
        return buffer.getShort(0);
    }
    
    private static void readAt(RandomAccessFile raf,long offset,byte[] buffer) throws IOException
    {
        raf.seek(offset);
        // readFully throws EOFException when fewer than buffer.length bytes remain after offset,
        // so a truncated trailer fails instead of returning partial data.
        raf.readFully(buffer);
    }

    /**
     * DES in CBC mode needs an IV of exactly 8 bytes; the same fixed IV is used for every
     * decryption.
     */
    private static final byte[] iv = {1,3,1,4,5,2,0,1};
    
    
    
    private static byte[] desCrypt(int opmode,String passwd,byte[] src) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DESKeySpec takes the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
        // there are fewer. A wrong key usually surfaces as BadPaddingException from doFinal.
        DESKeySpec desKeySpec = new DESKeySpec(passwd.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec param = new IvParameterSpec(iv);
        cipher.init(opmode, securekey, param);  
        return cipher.doFinal(src);
    }
    
    private static byte[] desDecrypt(String passwd,byte[] src) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return desCrypt(Cipher.DECRYPT_MODE,passwd, src);
    }
    
    // Reads from the file end: "MCPT" magic, a 2-byte little-endian length and the version string before it.
    private static Object[] readTrailer(RandomAccessFile raf) throws IOException
    {
      String id = "MCPT";
      byte[] idBytes = id.getBytes("UTF-8");
      
      int bufSize = idBytes.length;
      byte[] buffer = new byte[bufSize];
      // Starts four bytes before the end of the file, where the magic must sit.
      long offset = raf.length() - bufSize;
      
      readAt(raf,offset,buffer);
      
      String channelVer = null;
      // If the last four bytes are not the magic, the version stays null and the returned offset
      // points at the start of those four bytes.
      if (Arrays.equals(buffer, idBytes))
      {
          bufSize = 2;
          buffer = new byte[bufSize];
          offset -= bufSize;
          readAt(raf,offset,buffer);
          
          // Example: a length of 3 reads the version from the 3 bytes just before the length
          // field.
          short payloadTxtLen = readLittleEndianShort(buffer,0);
          bufSize = payloadTxtLen;
          offset -= bufSize;
          buffer = new byte[bufSize];
          
          readAt(raf, offset, buffer);
          channelVer = new String(buffer,"UTF-8");
      }
      
      // The offset returned is the first byte of the version string, which is where the preceding
      // field ends. readPayload continues backwards from there.
      return new Object[] {Long.valueOf(offset),channelVer};
      
    }
    
    
    // For version "1.1": an encrypt flag byte, a 2-byte little-endian length and the payload before it.
    private static byte [] readPayload(File file,String encryptKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException 
    {
        String id = "MCPT";
        byte[] idBytes = id.getBytes("UTF-8");
        
        int bufSize = idBytes.length;
        
        byte[] buffer = null;
        long offset = 0;
        
        RandomAccessFile raf = new  RandomAccessFile(file, "r");
        Object[] trailer = readTrailer(raf);
        
        // Any other version, including null when the magic is absent, skips the payload and
        // returns null.
        if ("1.1".equals(trailer[1])) 
        {
            
            bufSize = 1;
            // Full layout backwards from the end: magic (4), version length (2), version, flag
            // (1), payload length (2), payload.
            offset = ((Long)trailer[0]).longValue();
            offset -= bufSize;
            buffer = new byte[bufSize];
            readAt(raf, offset, buffer);
            // Only a flag byte of exactly 1 marks the payload as encrypted.
            boolean isEncrypt = (buffer[0] == 1);
            
            bufSize = 2;
            offset -= bufSize;
            buffer = new byte[bufSize];
            readAt(raf, offset, buffer);
            
            short payloadTxtLen = readLittleEndianShort(buffer,0);
            
            bufSize = payloadTxtLen;
            offset -= bufSize;
            buffer = new byte[bufSize];
            readAt(raf, offset, buffer);
            
            // An encrypted payload with a null or empty key is returned undecrypted.
            if (isEncrypt && encryptKey != null && encryptKey.length() > 0) {
                buffer = desDecrypt(encryptKey, buffer);
            }
        }
        
        
        raf.close();
        
        return buffer;
        
    }
}
