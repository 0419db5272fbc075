package cn.braretra.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文本工具类
 */
public class TextUtil {
	/**
	 * Shared formatter for formatTrimmedNumber: at most two fraction digits and no forced integer
	 * digit, so 0.5 prints as ".5".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat(".##");

	/**
	 * 是否包含双字节字符
	 * @param str
	 * @return
	 */
	public static boolean hasMultiByteChars(String str) {
		// Spaces are dropped first; the result is whether the default-charset byte count exceeds
		// the char count, as any non-ASCII char does under UTF-8.
		str = str.replace(" ", "");
		
		if (str != null && str.length() < str.getBytes().length) {
			return true;
		}
		return false;
	}

	/**
	 * 检测是否包含大写字母
	 * @return
	 */
	public static boolean containsUpperCase(String code) {
		// Only ASCII A to Z count; accented capitals pass Character.isLetter but fall outside the
		// range test.
		boolean marked = false;
		for (int i = 0; i < code.length(); i++) {
			char c = 0;
			if (Character.isLetter(code.charAt(i))) {
				c = code.charAt(i);
				if (c <= 'Z' && c >= 'A') {
					marked = true;
				}
			}
		}
		return marked;
	}

	/**
	 * 获得金额单位
	 * @param ctx
	 * @return
	 */
	public static String getCurrencyUnit(Context ctx) {
		String curr = AppSettings.getInfo(ctx, "defaultcurrencyunit");
		// Falls back to "$" when the setting is missing or empty.
		return chooseByFlag(curr == null || curr.equals(""), "$", curr);
	}

	/**
	 * 生成AesKey
	 * @param ks
	 * @return
	 */
	public static SecretKeySpec toAesKey(String ks) {
		byte[] rawKey = null;

		if (ks == null) {
			ks = "";
		}

		// Key text is forced to exactly 32 characters: shorter input is right-padded with '0',
		// longer input cut, so "abc" becomes "abc" plus 29 zeros; ASCII text thus yields a 32-byte
		// AES-256 key.
		StringBuffer saltSb = new StringBuffer(32);
		saltSb.append(ks);
		while (saltSb.length() < 32) {
			saltSb.append("0");
		}
		if (saltSb.length() > 32) {
			saltSb.setLength(32);
		}
		ks = saltSb.toString();

		try {
			rawKey = ks.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		SecretKeySpec MySecretKey = new SecretKeySpec(rawKey, "AES");

		return MySecretKey;
	}

	/**
	 * 字节数转换为MB
	 * @param bytes
	 * @return
	 */
	public static double bytesToMegabytes(long bytes) {
		// 1.048576E06 is 2^20 bytes per megabyte, so 3145728 bytes gives 3.0.
		return bytes / 1.048576E06;
	}

	/**
	 * 根据按钮类型设置按钮文字和颜色
	 * @param ctx
	 * @param type
	 * @param button
	 * @return
	 */
	public static Button styleActionButton(Context ctx, String type, Button button) {
		// Keywords are tested in this order against the lowercased type and the first one
		// contained wins, so "checkpay" gets the check label; an unmatched type is shown as-is and
		// keeps its text color.
		if (type.toLowerCase().contains("check")) {
			button.setText(ctx.getString(R.string.give_bill));
			button.setTextColor(Color.parseColor("#ff00ff"));
		} else if (type.toLowerCase().contains("pay")) {
			button.setText(ctx.getString(R.string.pay));
			button.setTextColor(Color.parseColor("#EEB422"));
		} else if (type.toLowerCase().contains("modi")) {
			button.setText(ctx.getString(R.string.modify));
			button.setTextColor(Color.parseColor("#0000ff"));
		} else if (type.toLowerCase().contains("openitem")) {
			button.setText(ctx.getString(R.string.open_item));
			button.setTextColor(Color.parseColor("#0000ff"));
		} else if (type.toLowerCase().contains("fire")) {
			button.setText(ctx.getString(R.string.fire_0));
			button.setTextColor(Color.parseColor("#ff0000"));
		} else if (type.toLowerCase().contains("search")) {
			button.setText(ctx.getString(R.string.search));
			button.setTextColor(Color.parseColor("#0000ff"));
		} else if (type.toLowerCase().contains("customer")) {
			button.setText(ctx.getString(R.string.take_out_guest_info));
			button.setTextColor(Color.parseColor("#0000ff"));
		} else if (type.toLowerCase().contains("lang")) {
			button.setText(ctx.getString(R.string.set_lang));
			button.setTextColor(Color.parseColor("#0000ff"));
		} else {
			button.setText(type);
		}
		return button;
	}

	/**
	 * byte数组转16进制字符串
	 * @param bytes
	 * @return
	 */
	public static String bytesToHex(byte[] bytes) {
		// Null yields an empty string; otherwise two uppercase hex digits per byte, no separator.
		if (bytes != null) {
			StringBuffer s = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(s, bytes[i]);
			}
			return s.toString();
		} else {
			return "";
		}

	}

	/**
	 * Lowercase hex with the separator after every byte including the last, so {0x0A, 0xFF} with
	 * ":" gives "0a:ff:"; masking with 0xff stops negative bytes from printing as sign-extended
	 * ints.
	 */
	public static String bytesToHexWithSeparator(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			String s = Integer.toHexString(b & 0xff);
			if (s.length() == 1) {
				s = "0" + s;
			}
			sb.append(s).append(separator);
		}
		return sb.toString();
	}

	/**
	 * 追加一个字节的十六进制表示
	 * @param str
	 * @param b
	 */
	private static void appendHexByte(StringBuffer str, byte b) {
		// Masking after the shift removes sign extension: (byte)0xFF >> 4 is -1, and -1 & 0x0F is
		// 15, giving "F".
		str.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F)).append("0123456789ABCDEF".charAt(b & 0x0F));
	}

	/**
	 * 按模式对金额取整
	 * @param amount
	 * @return
	 */
	public static String roundAmount(String amount, int mode) {
		// Modes: 0 two decimals, 1 two decimals with hundredths snapped to 0, 5 or the next tenth,
		// 2 whole number, 3 one decimal, 4 any fraction rounded up to the next integer; other
		// modes return the input unchanged.
		if (mode == 0) {
			amount = formatWithPattern("#0.00", toDouble(amount));
		} else if (mode == 1) {
			amount = formatWithPattern("#0.00", toDouble(amount));
			// The last digit of the two-decimal text decides: 12.31 becomes 12.30, 12.34 becomes
			// 12.3 + 0.05 = 12.35, 12.38 becomes 12.3 + 0.1 = 12.40.
			int roundToInt = parseIntSafe(amount.substring(amount.length() - 1, amount.length()));
			if (roundToInt >= 0 && roundToInt < 3) {
				amount = formatWithPattern("#0.00", toDouble(amount.substring(0, amount.length() - 1)) + 0.0);
			} else if (roundToInt > 2 && roundToInt <= 7) {
				amount = formatWithPattern("#0.00", toDouble(amount.substring(0, amount.length() - 1)) + 0.05);
			} else if (roundToInt > 7 && roundToInt <= 9) {
				amount = formatWithPattern("#0.00", toDouble(amount.substring(0, amount.length() - 1)) + 0.1);
			}
		} else if (mode == 2) {
			amount = formatWithPattern("#0", toDouble(amount));
		} else if (mode == 3) {
			amount = formatWithPattern("#0.0", toDouble(amount));
		} else if (mode == 4 && amount.contains(".")) {
			// Only text with a point is touched: "12.01" has fraction 0.01 above zero, so it
			// becomes 13.00; "12.00" and "12" come back as given.
			double intValue = toDouble(amount.substring(0, amount.indexOf(".")));
			if (toDouble(amount.substring(amount.indexOf("."), amount.length())) > 0) {
				amount = formatWithPattern("#0.00", intValue + 1);
			}
		}
		return amount;
	}

	public static Double addDecimal(Double v1, Double v2) {
		// Going through Double.toString lets BigDecimal see the short decimal form, so 0.1 + 0.2
		// returns 0.3 instead of 0.30000000000000004.
		BigDecimal bD1 = new BigDecimal(v1.toString());
		BigDecimal bD2 = new BigDecimal(v2.toString());
		return bD1.add(bD2).doubleValue();
	}

	/**
	 * 按照格式化货币或小数长度
	 * 
	 * @param pattern
	 * @param value
	 * @return
	 */
	public static String formatWithPattern(String pattern, double value) {
		DecimalFormat df = new DecimalFormat(pattern);
		// DecimalFormat rounds half-even on the binary value; nudging 1e-8 away from zero makes
		// halves round outward, so 0.125 with "#0.00" prints 0.13 rather than 0.12.
		if (value > 0) {
			value = value + 0.00000001;
		} else if (value < 0) {
			value = value - 0.00000001;
		}
		return df.format(value);
	}

	/**
	 * first不为null则返回first，否则second
	 * @param first
	 * @param second
	 * @return object
	 */
	public static Object firstNonNull(Object first, Object second) {
		return first == null ? second : first;
	}

	/**
	 * 将double转换成String，去掉尾部的小数点后面的0
	 * @param num double或Double
	 * @return
	 */
	public static String formatTrimmedNumber(double num) {
		// new BigDecimal(double) keeps the exact binary value, so only whole numbers within int
		// range equal their intValue: 3.0 prints "3", while 3.14159 goes to decimalFormat and
		// prints "3.14".
		BigDecimal bigDecimal = new BigDecimal(num);
		Double doubleValue = Double.valueOf(num);

		// 如果是整数的情况，则直接返回，去掉小数点
		if (bigDecimal.compareTo(new BigDecimal(doubleValue.intValue())) == 0) {
			return String.valueOf(doubleValue.intValue());
		} else {
			return decimalFormat.format(num);
		}
	}

	/**
	 * 整数转字符串
	 * @param value
	 * @return
	 */
	public static String intToString(int value) {
		return "" + value + "";
	}

	/**
	 * Double转字符串
	 * @param value
	 * @return
	 */
	public static String doubleToString(Double value) {
		return "" + value + "";
	}

	/**
	 * 根据列表条件取值
	 * @return
	 */
	public static String selectIfListed(String no, String devNo, String retStr) {
		// devNo is searched as a comma-wrapped list for the lowercased no: no "A" with devNo
		// ",a,b," returns retStr, as does a blank devNo; otherwise "".
		return isBlank(devNo) || devNo.contains("," + no.toLowerCase() + ",") ? retStr : "";
	}

	/**
	 * 得到打印单按类型显示信息
	 * @param ctx
	 * @return
	 */
	public static String getBillTypeLabel(Context ctx, String strBillType) {
		String billTitle = strBillType;

		// Matching ignores case; an unknown type is returned unchanged as its own label.
		if ("HERE".equalsIgnoreCase(strBillType)) {
			billTitle = ctx.getString(R.string.print_bill_here);
		} else if ("TOGO".equalsIgnoreCase(strBillType)) {
			billTitle = ctx.getString(R.string.print_bill_togo);
		} else if ("PICKUP".equalsIgnoreCase(strBillType)) {
			billTitle = ctx.getString(R.string.print_bill_pickup);
		} else if ("DELIVERY".equalsIgnoreCase(strBillType)) {
			billTitle = ctx.getString(R.string.print_bill_delivery);
		}
		return billTitle;
	}

	/**
	 * 得到付款方式显示信息
	 * @param ctx
	 * @return
	 */
	public static String getPayTypeLabel(Context ctx, String paymentType, int isPaid) {
		String payTitle = paymentType;
		// Only paid CASH gets the resource label; unpaid CASH becomes the literal "CASH" whatever
		// its input case, and unknown types are returned unchanged.
		if ("CASH".equalsIgnoreCase(paymentType)) {
			if (isPaid == 1) {
				payTitle = ctx.getString(R.string.print_bill_paybycash);
			} else {
				payTitle = "CASH";
			}
		} else if ("CHARGE".equalsIgnoreCase(paymentType)) {
			payTitle = ctx.getString(R.string.print_bill_paybycharge);
		}
		return payTitle;
	}

	/**
	 * MD5编码
	 * @param inStr
	 * @return
	 */
	public static String encryptCode(String inStr) throws NoSuchAlgorithmException {
		// Uppercases the input, AES-encrypts it to uppercase hex, takes the first 16 chars of that
		// hex's lowercase MD5, and maps letters a to f to 1 to 6, so the result is 16 digits.
		return letterToNumberCode(
				TextUtil.md5Hex(TextUtil.aesEncryptToHex(inStr.toUpperCase(), "YOUR_AES_KEY")).substring(0, 16));
	}

	/**
	 * 以什么字符补到多长
	 * @param text
	 * @param align
	 * @param length
	 * @param fillLength
	 * @param cut
	 * @return
	 */
	public static String padText(String text, String align, int length, int fillLength, boolean cut) {
		if (text == null) {
			text = "";
		}

		// 获得字节码
		String encoding = AppSettings.dbCharset;
		if (isBlank(encoding)) {
			encoding = "GBK";
		}
		int byteLength = text.getBytes().length;

		try {
			byteLength = text.getBytes(encoding).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 空格长度
		int idx = length / fillLength - byteLength;
		if (idx < 0) {
			idx = 0;
		}

		// 左对齐补空格
		if (align.equalsIgnoreCase("L")) {
			text = text + makeSpaces(idx);

			// 裁切文件名到指定长度
			if (cut) {
				// Cutting from the end keeps the start of the text visible.
				text = truncateBytes(text, length / fillLength);
			}
		} else if (align.equalsIgnoreCase("R")) {// 右对齐补空格
			text = makeSpaces(idx) + text;

			// 裁切文件名到指定长度
			if (cut) {
				// Right alignment trims from the front, keeping the right end of the padded text.
				text = trimLeftToBytes(text, length / fillLength);
			}
		} else if (align.equalsIgnoreCase("C")) {// 居中对齐补空格
			// Each side gets idx / 2 spaces, so an odd gap loses one: width 10 and "abc" give 3 +
			// 3 spaces, 9 bytes.
			String space = makeSpaces(idx / 2);

			text = space + text + space;

			// 裁切文件名到指定长度
			if (cut) {
				text = truncateBytes(text, length / fillLength);
			}
		}

		// An align other than L, R or C arrives here unpadded and uncut.
		return text;
	}

	/**
	 * 返回指定字节长度的字符串
	 * @param str 字符串
	 * @param bytes 二进制长度
	 * @return
	 */
	public static String truncateBytes(String str, int bytes) {
		if (str == null) {
			str = "";
		}

		// 获得字节码
		String encoding = AppSettings.dbCharset;
		if (isBlank(encoding)) {
			encoding = "GBK";
		}
		int len = str.getBytes().length;

		try {
			len = str.getBytes(encoding).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 超出指定字节数则从末尾逐个字符剪掉
		if (len > bytes) {
			// Drops one trailing character per pass and re-measures, so a two-byte GBK character
			// over the limit goes whole: "ab中" with bytes 3 becomes "ab".
			while (len > bytes) {
				len = str.length();
				str = str.substring(0, (len - 1));

				try {
					len = str.getBytes(encoding).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return str;
	}

	/**
	 * 按照指定长度截取字符串（最右侧的指定长度）
	 * @param str
	 * @param len
	 * @return
	 */
	public static String rightSubstring(String str, int len) {
		// Blank input, whitespace-only included, returns ""; a len above the length returns the
		// whole string.
		String result = "";
		if (isBlank(str)) {
			return result;
		} else {
			// 裁剪长度大则重新设定
			if (len > str.length()) {
				len = str.length();
			}
			result = str.substring(str.length() - len, str.length());
		}
		return result;
	}

	/**
	 * 按指定编码将字符串转换成十六进制表示的字符串
	 * @param str 待转换的字符串
	 * @return
	 */
	public static String toHexInCharset(String str, String charsetName) {
		try {
			// Falls back to default-charset bytes when charsetName is unsupported.
			return bytesToHex(str.getBytes(charsetName));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return bytesToHex(str.getBytes());
	}

	/**
	 * 简体转繁体
	 * @param str
	 * @param convert 是否转换
	 * @return
	 */
	public static String gbToBig5(String str, boolean convert) {
		// A failed conversion returns the input untouched; a failure only in the debug log still
		// keeps the converted text.
		if (convert) {
			ChineseConverter converter = ChineseConverter.getInstance();
			String converted;
			try {
				converted = converter.gbToBig5(str);
			} catch (Exception e) {
				e.printStackTrace();
				return str;
			}
			try {
				Logger.logDebug("gbtobig5 hex:",
						"gb:" + str + "\nbig5:" + converted + "\nhex:" + toHexInCharset(converted, "BIG5"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			str = converted;
		}
		return str;
	}

	/**
	 * 繁体转简体
	 * @param str
	 * @param convert 是否转换
	 * @return
	 */
	public static String big5ToGb(String str, boolean convert) {
		// Mirrors gbToBig5 in the other direction, logging the result's GB2312 hex.
		if (convert) {
			ChineseConverter converter = ChineseConverter.getInstance();
			String converted;
			try {
				converted = converter.big5ToGb(str);
			} catch (Exception e) {
				e.printStackTrace();
				return str;
			}
			try {
				Logger.logDebug("big5togb hex:",
						"big5:" + str + "\ngb:" + converted + "\nhex:" + toHexInCharset(converted, "GB2312"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			str = converted;
		}
		return str;
	}

	public static String quoteDate(Date date) {
		// Wraps Date.toString in single quotes; null stays null instead of becoming quoted text.
		if (date == null) {
			return null;
		} else {
			return "'" + date + "'";
		}
	}

	/**
	 * 根据条件取第一或者第二个字符串
	 * @param condition
	 * @param first
	 * @param second
	 * @return
	 */
	public static String chooseByFlag(boolean condition, String first, String second) {
		return condition ? first : second;
	}

	/**
	 * first为空白则返回second
	 * @param first
	 * @param second
	 * @return
	 */
	public static String defaultIfEmpty(String first, String second) {
		// Whitespace-only first counts as blank and yields second.
		return isBlank(first) ? second : first;
	}

	/**
	 * 取得当前的星期、小时、分钟
	 * @return
	 */
	public static int[] getWeekdayHourMinute() {
		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday) and HOUR_OF_DAY 0 to 23, in the default time
		// zone.
		Calendar calendar = Calendar.getInstance();
		return new int[] { calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE) };
	}

	/**
	 * 生成MD5 16进制小写字符串
	 * @param messageToDigest
	 * @return
	 */
	public static String md5LowerHex(String messageToDigest) {
		final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String digest = null;
		try {
			// Hashes default-charset bytes; any failure is printed and null returned instead of 32
			// lowercase hex characters.
			byte[] bytes = messageToDigest.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(bytes);
			byte[] r = algorithm.digest();
			int l = r.length;
			char[] asChars = new char[l * 2];
			for (int i = 0, j = 0; i < l; i++) {
				int a = r[i];
				// Masking before the unsigned shift takes the high nibble of the sign-extended
				// byte.
				asChars[j++] = HEX_CHARS[(0xF0 & a) >>> 4];
				asChars[j++] = HEX_CHARS[0x0F & a];
			}
			digest = new String(asChars);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * 超出指定字节数，从左边截掉
	 * @param str
	 * @param bytes
	 * @return
	 */
	public static String trimLeftToBytes(String str, int bytes) {
		if (str == null) {
			str = "";
		}

		// 获得字节码
		String encoding = AppSettings.dbCharset;
		if (isBlank(encoding)) {
			encoding = "GBK";
		}
		int len = str.getBytes().length;

		try {
			len = str.getBytes(encoding).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 超出指定字节数则从开头逐个字符剪掉
		if (len > bytes) {
			// Same loop as truncateBytes, but each pass removes the first character, keeping the
			// end of the text.
			while (len > bytes) {
				len = str.length();
				str = str.substring(1);

				try {
					len = str.getBytes(encoding).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return str;
	}

	/**
	 * 以空格补齐一行
	 * @param length
	 * @return
	 */
	public static String makeSpaces(int length) {
		String result = "";
		// Zero or negative length yields "".
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				result += " ";
			}
		}
		return result;
	}

	/**
	 * 生成MD5 16进制小写字符串
	 * MD5 16进制小写字符串
	 * @param tocode
	 * @return
	 */
	public static String md5Hex(String tocode) throws NoSuchAlgorithmException {
		// Same 32 lowercase hex characters as md5LowerHex, but NoSuchAlgorithmException
		// propagates.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.reset();
		md5.update(tocode.getBytes());
		return bytesToHexWithSeparator(md5.digest(), "");
	}

	/**
	 * 将字符串重复指定次数
	 * @param str
	 * @param count
	 * @return
	 */
	public static String repeat(String str, int count) {
		String result = "";
		// Zero or negative count yields "".
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				result += str;
			}
		}
		return result;
	}
	
	/**
	 * IP地址验证
	 * 
	 * @param ip
	 * @return
	 */
	public static boolean isValidIpAddress(String ip) {
		boolean isValid = true;
		
		if (isBlank(ip)) {
			return !isValid;
		}
		
		// 格式模板
		String regex = "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$";

		return ip.matches(regex);
	}
	
	/**
	 * 是否含有码值大于255的字符
	 * @param str
	 * @return
	 */
	public static boolean hasWideChars(String str) {
		boolean found = false;
		for (char c : str.toCharArray()) {
			// True at the first char above 255, outside Latin-1; an empty string gives false.
			if ((int) c + 0 > 255) {// 非ASCII码
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 自动生成校验位的NO
	 * @param twelwLenNo
	 * @return
	 */
	public static String appendCheckDigit(String twelwLenNo) {

		// 填充到12位
		twelwLenNo = twelwLenNo + "0000000000000";
		// Appending 13 zeros then cutting to 12 pads short input and drops extra: "123" becomes
		// "123000000000", whose check digit is 0.
		twelwLenNo = twelwLenNo.substring(0, 12);

		// 获得校验位
		byte checkDigit = computeCheckDigit(twelwLenNo);

		// 生成13位
		twelwLenNo += checkDigit;

		return twelwLenNo;
	}

	/**
	 * 计算校验位
	 * @param rest
	 * @return
	 */
	public static byte computeCheckDigit(String rest) {
		int even = 0;
		int odd = 0;

		// 校验位规则，偶数位之和乘3，加奇数位之和，模10，用10减之，即为校验位。
		for (int i = 0; i < rest.length(); i++) {
			// Positions are 1-based: even positions weigh 3, odd ones 1, as in EAN-13;
			// "000000000001" sums to 3 and yields 7.
			if ((i + 1) % 2 == 0)
				even += (rest.charAt(i) - '0');
			else
				odd += (rest.charAt(i) - '0');
		}
		int sum = odd + (even * 3);
		if (sum % 10 == 0)
			return 0;
		else
			return (byte) (10 - (sum % 10));
	}

	/**
	 * 是否是有效的端口号
	 * @param port
	 * @return
	 */
	public static boolean isValidPort(String port) {
		if (isBlank(port)) {
			return false;
		} else {
			try {
				int porti = Integer.parseInt(port);
				// Only 1024 to 65535 pass; text that is not an integer, padded " 8080" included,
				// returns false.
				if (porti >= 1024 && porti <= 65535) {
					return true;
				}
			} catch (Exception e) {

			}
			return false;
		}
	}

	/**
	 * 格式化电话号码，如(xxx) xxx-xxxx形式
	 */
	public static String formatPhoneNumber(String phone) {
		if (phone == null) {
			phone = "";
		} else if (phone.length() > 6 && !phone.contains("(")) {
			// Only input longer than six chars without "(" is reformatted: "5551234567" becomes
			// "(555) 123-4567"; other input is returned as is.
			phone = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
		}
		return phone;
	}
	
	public static Double subtractDecimal(Double d1, Double d2) {
		// As in addDecimal, BigDecimal sees the decimal string, so 0.3 - 0.1 gives 0.2.
		BigDecimal bD1 = new BigDecimal(d1.toString());
		BigDecimal bD2 = new BigDecimal(d2.toString());
		return bD1.subtract(bD2).doubleValue();
	}

	public static Double multiplyDecimal(Double d1, Double d2) {
		// 1.1 * 3.0 returns 3.3 instead of 3.3000000000000003.
		BigDecimal bD1 = new BigDecimal(d1.toString());
		BigDecimal bD2 = new BigDecimal(d2.toString());
		return bD1.multiply(bD2).doubleValue();
	}
	
	/**
	 * 是否全为数字
	 * @param num
	 * @return
	 */
	public static boolean isAllDigits(String num) {
		boolean result = true;
		for (char c : num.toCharArray()) {
			// Character.isDigit accepts any Unicode digit, unlike the ASCII-only \d in
			// isDigitsOnly; an empty string returns true.
			if (!Character.isDigit(c)) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	/**
	 * 移除空格，横斜线，反斜线，冒号，逗号
	 * @param text
	 * @return
	 */
	public static String removeSpecialChars(String text) {
		// Blank input gives ""; the listed characters are removed everywhere, not only at the
		// ends.
		return isBlank(text) ? "" : text.replace("\\", "").replace("/", "").replace(":", "").replace("?", "")
				.replace("*", "").replace(">", "").replace("<", "").replace("|", "").replace(" ", "").replace("(", "")
				.replace(")", "").replace("  ", "").replace("*", "").replace("-", "").replace(",", "").trim();
	}

	/**
	 * 去除空格，斜线，反斜线，冒号等文件名中不允许的字符
	 * @param text
	 * @return
	 */
	public static String removeFilenameChars(String text) {
		// Like removeSpecialChars but keeps parentheses, hyphens and commas.
		return isBlank(text) ? "" : text.replace("\\", "").replace("/", "").replace(":", "").replace("?", "")
				.replace("*", "").replace(">", "").replace("<", "").replace("|", "").replace(" ", "").trim();
	}

	/**
	 * 字符串是否空白
	 * @param string
	 * @return
	 */
	public static boolean isBlank(String string) {
		// Null and whitespace-only both count as blank; isEmpty differs by not trimming.
		return string == null ? true : "".equals(string.trim());
	}

	/**
	 * 字符串是否不空白
	 * @param string
	 * @return
	 */
	public static boolean isNotBlank(String string) {
		return !isBlank(string);
	}

	/**
	 * 给字符串加引号，含单引号时用双引号
	 * @param str
	 * @return
	 */
	public static String quoteString(String str) {
		// Double quotes are chosen when the text holds a single quote: O'Neil becomes "O'Neil",
		// Tea becomes 'Tea'.
		if (str == null) {
			return null;
		} else if (str.indexOf("'") >= 0) {
			return "\"" + str + "\"";
		} else {
			return "'" + str + "'";
		}
	}

	/**
	 * 给字符串加引号，含单引号时用双引号
	 * @param str
	 * @return
	 */
	public static String quoteText(String str) {
		// Same behavior as quoteString.
		if (str == null) {
			return null;
		} else if (str.indexOf("'") >= 0) {
			return "\"" + str + "\"";
		} else {
			return "'" + str + "'";
		}
	}

	/**
	 * 得到一个字符串，支持正则匹配，符合条件，返回真，否则返回假
	 * sample13,A-sample14,B-sample15,C-sample16,D-sample17,,,sample17
	 * @param filter
	 * @param select
	 * @return
	 */
	public static boolean matchesWildcardList(final String filter, String select) {
		// 正则匹配，like
		String argsFilter = filter.toUpperCase();
		// Both sides are uppercased, so matching ignores case; a null select compares as "".
		String strArg = select == null ? "" : select.toUpperCase();
		String[] filterArr = argsFilter.split(",", 2);// 遇到逗号只取前
														// sample13,A-sample14,B-sample15,C-sample16,D-sample17,,,sample17
														// 最后3个逗号不算
														// 逗号后面不取
		argsFilter = filterArr[0];// 取出逗号前面的内容
		boolean matches = true;// 进出的结果默认全匹
		// 如果是多个选项
		if (argsFilter.contains("+")) {
			// 判断加号个数
			int plusCt = 0;
			for (int i = 0; i < argsFilter.trim().length(); i++) {
				if (String.valueOf(argsFilter.charAt(i)).equals("+")) {
					plusCt++;
				}
			}
			// With "+" options any one hit makes the result true: filter "x+y_1" with select "y"
			// tries "X", then cuts "Y_1" at "_" to "Y", which matches.
			String[] filterArr2 = argsFilter.split("\\+", plusCt + 1);// 正则分加号，遇到加号就取前面，最后一个不用分
			matches = false;// 是否如包含
			for (int i = 0; i < (plusCt + 1); i++) {
				// 其中一个选项相等
				if (filterArr2[i].equals(strArg)) {
					matches = true;
				} else {
					// An option with "%" is compared up to each side's first "_" through
					// matchesBeforeUnderscore, the "%" kept as a literal character.
					if (filterArr2[i].contains("%")) {
						if (matchesBeforeUnderscore(filterArr2[i], strArg)) {
							matches = true;
						}
					} else if (filterArr2[i].contains("_")) {
						filterArr2[i] = filterArr2[i].split("_", 2)[0];
						if (filterArr2[i].equals(strArg)) {
							matches = true;
						}
					}
				}
			}
		} else {// 单个对比
			// A single option runs the same three checks but returns at once; no match gives
			// false.
			matches = argsFilter.equals(strArg);
			if (matches) {
				return matches;
			} else if (argsFilter.contains("%")) {
				matches = matchesBeforeUnderscore(argsFilter, strArg);
				return matches;
			} else if (argsFilter.contains("_")) {
				argsFilter = argsFilter.split("_", 2)[0];
				matches = argsFilter.equals(strArg);
				return matches;
			} else {
				matches = false;
				return matches;
			}
		}
		return matches;
	}

	/**
	 * 比较两个字符串下划线之前的部分是否相同
	 * @param pattern
	 * @param value
	 * @return
	 */
	public static boolean matchesBeforeUnderscore(String pattern, String value) {
		// Each side is cut at its own first "_": "AB_1" equals "AB_2" and "AB".
		return (pattern.contains("_") ? pattern.substring(0, pattern.indexOf("_")) : pattern)
				.equals(value.contains("_") ? value.substring(0, value.indexOf("_")) : value);
	}

	/**
	 * 扫描第一个不数字的字符
	 * @param text
	 * @return
	 */
	public static int indexOfFirstNonDigit(String text) {

		for (int i = 0; i < text.length(); i++) {
			// Each char is tested alone against \d*; -1 means every char is an ASCII digit or the
			// text is empty.
			if (!isDigitsOnly(String.valueOf(text.charAt(i)))) {
				return i;
			}

		}
		return -1;
	}

	/**
	 * 是否是数字
	 * @param text
	 * @return
	 */
	public static boolean isDigitsOnly(String text) {

		// \d* also matches the empty string, so "" returns true.
		return text.matches("\\d*");
	}

	/**
	 * 判断字符串是否为空
	 * @param values 传入字符串
	 * @return true：空，false：有数据
	 */
	public static boolean isEmpty(String values) {
		// Unlike isBlank, whitespace-only text is not empty.
		return values == null || values.equals("");
	}

	/**
	 * 将String安全的转为int
	 * @param string
	 * @return
	 */
	public static int parseIntSafe(String string) {
		int result = 0;
		// Blank or unparsable text gives 0; nothing is trimmed, so " 5" also gives 0.
		if (!isBlank(string)) {
			try {
				result = Integer.parseInt(string);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 将String安全的转为Long
	 * @param string
	 * @return
	 */
	public static long parseLongSafe(String string) {
		long result = 0;
		// Same rules as parseIntSafe, for long.
		if (!isBlank(string)) {
			try {
				result = Long.parseLong(string);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 将String安全的转为double
	 * @param string
	 * @return
	 */
	public static double toDouble(String string) {
		double dRlt = 0d;

		if (isBlank(string)) {
			return dRlt;
		}

		// 如果小数类型长度大于7，按照7位截取，四舍五入
		boolean bResultOk = false;
		int idDecimals = string.indexOf(".");
		boolean isLongDecimal = false;

		// Over seven fraction digits are cut to seven: "1.123456789" has its point at 1 and length
		// 11, 11 - 1 > 8, so it becomes "1.1234567"; a leading point as in ".123456789" skips the
		// cut.
		if (idDecimals > 0 && string.length() - idDecimals > 8) {
			// 小数位超长了
			string = string.substring(0, idDecimals + 8);
			isLongDecimal = true;
		}

		try {
			dRlt = Double.parseDouble(string);
			bResultOk = true;

			// 处理精度问题，四舍五入
			if (isLongDecimal) {
				// Reformatting with at most seven decimals through formatWithPattern tidies binary
				// noise in the parsed value.
				dRlt = Double.parseDouble(formatWithPattern("#0.#######", dRlt));
			}
		} catch (Exception e) {
			// Unparsable text returns 0 instead of throwing.
			dRlt = 0;// 计算出错则返回0
			bResultOk = false;
		}
		return bResultOk ? dRlt : 0;
	}

	/**
	 * 将字母转换为其字母序号（A=1），其他字符不变
	 * @return
	 */
	public static String letterToNumberCode(String inStr) {
		inStr = inStr.toUpperCase();
		StringBuilder returnStr = new StringBuilder(inStr.length());

		// 转换字母
		char[] array = inStr.toCharArray();
		// Letters map to their alphabet index as decimal text: "A1F" gives "116", "Z" gives "26".
		for (char i : array) {
			if (Character.isLetter(i)) {
				returnStr.append(i - 'A' + 1);
				continue;
			} else {
				returnStr.append(i);
			}
		}

		return returnStr.toString();
	}

	/**
	 * 转换为AES的16进制格式的字符串
	 * @param strKey 被加密的字符串
	 * @param m_salt 密钥A
	 * @return
	 */

	public static String aesEncryptToHex(String strKey, String m_salt) {
		byte[] strByte = null;

		try {
			// The UTF-8 bytes are encrypted, then printed as uppercase hex, two chars per byte.
			strByte = strKey.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytesToHexUpper(aesEncrypt(strByte, m_salt));
	}

	/**
	 * AES的加密方法
	 * @param arg0
	 * @return
	 */
	public static byte[] aesEncrypt(byte[] arg0, String m_salt) {
		byte[] cipherText = null;
		try {
			// ECB uses no IV, so output depends only on key and input, which a repeatable
			// encryptCode needs; any failure is printed and null returned.
			SecretKeySpec secretKeySpec = toAesKey(m_salt);
			// 创建密码器
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// 初始化密码器为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

			cipherText = cipher.doFinal(arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherText;
	}

	/**
	 * byte数组转16进制字符串
	 * @param bytes
	 * @return
	 */
	public static String bytesToHexUpper(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length * 2);
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Adding 256 maps a negative byte to 128 to 255; values below 16 get a leading 0.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString().toUpperCase();
	}
	
	/**
	 * 取",,,"之前的部分
	 * @param source
	 * @return
	 */
	public static String extractFirstField(String source) {
		String result;
		if (isBlank(source)) {
			result = "";
		} else {
			try {
				// ",,," marks the end of the first field: "Tea,,,x" gives "Tea", ",,,x" gives "".
				int idxReset = source.indexOf(",,,");
				if (idxReset > -1) {
					result = defaultIfEmpty(source.substring(0, idxReset), "");
				}
				else {
					result = source;
				}
			} catch (Exception e) {
				result = source;
				Logger.logError("111111111111", source);
			}
		}
		return result;
	}
	
	public static String extractFirstFieldSpaced(String source) {
		String result;
		if (isBlank(source)) {
			result = "";
		} else {
			try {
				int idxReset = source.indexOf(",,,");
				if (idxReset > -1) {
					result = defaultIfEmpty(source.substring(0, idxReset), "");
				}
				else {
					result = source;
				}
			} catch (Exception e) {
				result = source;
				Logger.logError("111111111111", source);
				return result;
			}
			try {
				// Unlike extractFirstField, commas left in the field become spaces: "a,b,,,c"
				// gives "a b".
				result = result.replaceAll(",", " ");
			} catch (Exception e) {
				Logger.logError("111111111111", source);
			}
		}
		return result;
	}
	
	/**
	 * 提取括号里面的值
	 * @param strBffer
	 * @return
	 */
	public static String extractParenthesized(String strBffer) {
		String strResult = "";
		
		if (isBlank(strBffer)) {
			return strResult;
		} else {
			// Takes text from the first '(' to the next ')': "Tea (large)" gives "large"; with no
			// ')' after it, "" results, and with no '(' the search starts at 0, giving the text
			// before the first ')'.
			int from = strBffer.indexOf('(');
			int to = strBffer.indexOf(')', from + 1);
			if (to > -1) {
				strResult = strBffer.substring(from + 1, to).trim();
			}
		}
		return strResult;
	}
	
}
