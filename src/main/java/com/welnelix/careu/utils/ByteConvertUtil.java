/*
 * Conversions between byte arrays and hex or comma-separated decimal text, array concatenation,
 * and unsigned handling of single bytes.
 */
package com.welnelix.careu.utils;

public class ByteConvertUtil {

    /**
     * Writes two uppercase digits per byte, read as unsigned: {0x0A, -1} gives "0AFF".
     */
    public static String bytes2HexString(byte[] bArray) {
        StringBuilder directiveSB = new StringBuilder(bArray.length);
        String sTemp;
        for (byte aBArray : bArray) {
            sTemp = Integer.toHexString(0xFF & aBArray);
            if (sTemp.length() < 2)
                directiveSB.append(0);
            directiveSB.append(sTemp.toUpperCase());
        }
        return directiveSB.toString();
    }

    /**
     * Reads digit pairs left to right: "0aff" gives {10, -1}. With an odd length, the last digit
     * is ignored.
     */
    public static byte[] hexString2Byte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] charItem = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(charItem[pos]) << 4 | toByte(charItem[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // Lowercase and uppercase digits map. Any other character gives -1, which corrupts the combined
        // byte.
        byte b = (byte) "0123456789abcdef".indexOf(Character.toLowerCase(c));
        return b;
    }


    /**
     * Returns a new array holding dirStart followed by dirEnd.
     */
    public static byte[] byteCopy(byte[] dirStart,byte[] dirEnd){
        byte[] dirArray= new byte[dirStart.length+dirEnd.length];
        System.arraycopy(dirStart,0,dirArray,0,dirStart.length);
        System.arraycopy(dirEnd,0,dirArray,dirStart.length,dirEnd.length);
        return dirArray;
    }



    /**
     * byte[] 数组转成String
     *
     * @param dirArray
     * @return
     */
    public static String byte2Str(byte[] dirArray){
        StringBuilder sb=new StringBuilder();
        try{
            for (int i = 0; i < dirArray.length; i++) {
                sb.append(String.valueOf(dirArray[i])).append(",");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }
    /**
     * String转成byte[]
     *
     * @param str
     * @return
     */
    public static byte[] str2Byte(String str){
        byte[] dir;
        if(!"".equals(str)&&str!=null){
            String[] split = str.split(",");
            dir = new byte[split.length];
            for (int i = 0; i < split.length; i++) {
                dir[i] = (byte) (Integer.valueOf(split[i]) & 0xFF);
            }
        }else{
            dir = null;
        }
        return dir;
    }

    /**
     * 将int的值转成byte
     *
     * @param num
     * @return
     */
    public static byte Int2Byte(int num) {
        return (byte) (num & 0xFF);
    }

    /**
     * 将0-255之间的byte值转成int型的值
     * byte取值范围为-128~127，故当byte的范围为0-127时，转int
     * 可以用Integer.valueOf(byte) ;
     * 当byte的范围为128-255时，当转int的值要加上128加上128-256负数的绝对值即可，
     * 因为相当于在-128到-1处取值，转int也是同理
     *
     * @param byteNum
     * @return
     */
    public static int byte2Int(byte byteNum) {
        int i = byteNum;
        if (i < 0) {//number different
            i += 128;
            i += 128;
        }
        return i;
    }


}
