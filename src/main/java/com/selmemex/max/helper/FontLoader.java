/*
 * Builds a 32-byte glyph bitmap for each character of a string from the hzk16.dat asset. The
 * character's GBK bytes give the file offset, transposeBits rearranges the 32 bytes read there,
 * and the result fills that character's slot. Characters without a glyph, and any slots after an
 * exception, stay zero.
 */
package com.selmemex.max.helper;

import android.content.Context;

import java.io.InputStream;

public class FontLoader {

	/**
	 * 0xA5 gives 1,0,1,0,0,1,0,1: the top bit lands at index 0.
	 */
	public static byte[] toBitArray(byte aByte) {
		byte[] bitArray = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bitArray[i] = (byte) (aByte & 0x01);
			aByte >>= 1;
		}
		return bitArray;
	}

	/**
	 * Row i is built from bytes 2i and 2i+1. Output bytes 2i and 2i+1 hold column i of rows 0-7
	 * and rows 8-15, with row 7 or row 15 as the top bit.
	 */
	private static byte[] transposeBits(byte[] bitmapExchange) {
		byte[] transposedMatrix = new byte[32];
		int[][] matrix = new int[16][16];
		byte[] leftBits;
		for (int i = 0; i < 16; i++) {
			leftBits = toBitArray(bitmapExchange[i + i]);
			byte[] rightBits = toBitArray(bitmapExchange[i + i + 1]);
			for (int j = 0; j < 8; j++) {
				matrix[i][j] = leftBits[j];
				matrix[i][j + 8] = rightBits[j];
			}
		}

		for (int i = 0; i < 16; i++) {
			String s1 = "";
			String s2 = "";
			for (int j = 7; j >= 0; j--) {
				s1 += matrix[j][i];
				s2 += matrix[j + 8][i];
			}

			System.out.println(s1 + s2);
			int topHalf = Integer.parseInt(s1, 2);
			int bottomHalf = Integer.parseInt(s2, 2);

			transposedMatrix[i + i] = (byte) topHalf;
			transposedMatrix[i + i + 1] = (byte) bottomHalf;
		}
		return transposedMatrix;
	}

	private static int unsignedByte(byte b) {
		return b & 0xFF;
	}

	/**
	 * 加载一个字符串的位图
	 */
	public static byte[] loadGlyphBitmap(Context context, String str) {

		byte[] bitmapExchange;
		int posBegin, posEnd;
		byte[] gbkBytes;
		byte[] total = new byte[32 * str.length()];

		try {
			for (int c = 0; c < str.length(); c++) {
				bitmapExchange = new byte[32];
				// A character encoding to one GBK byte has no glyph in the font: it stays blank and
				// the loop goes on with the next character.
				gbkBytes = Character.toString(str.charAt(c))
						.getBytes("GBK");
				if (gbkBytes.length < 2) {
					continue;
				}
				// The offset is ((first byte - 161) * 94 + (second byte - 161)) * 32; bytes 0xB0
				// and 0xA1 give (15 * 94 + 0) * 32 = 45120.
				posBegin = ((unsignedByte(gbkBytes[0]) - 160 - 1) * 94 + (unsignedByte(gbkBytes[1]) - 160 - 1)) * 32;
				posEnd = 32;

				InputStream in = context.getAssets().open("hzk16.dat");
				// 将seek重新移动一次该文件中的指定位置
				in.skip(posBegin);
				in.read(bitmapExchange, 0, 32);
				bitmapExchange = transposeBits(bitmapExchange);
				for (int i = 0; i < posEnd; i++) {
					total[c * posEnd + i] = bitmapExchange[i];
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

}
