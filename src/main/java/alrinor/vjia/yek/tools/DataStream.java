/*
 * Reads or writes bytes, shorts, ints and length-prefixed strings over a wrapped data stream.
 * Shorts and ints use Java's big-endian order when isJavaData is true; when it is false, their
 * bytes are reversed to little-endian. Each instance wraps only the stream its constructor
 * received, so only the matching read or write methods can be used on it.
 */
package alrinor.vjia.yek.tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataStream {
	boolean isJavaData = false;
	// 输入流
	DataInputStream instream = null;
	// 输出流
	DataOutputStream outstream = null;

	// 构造函数
	public DataStream(DataInputStream instream, boolean isJavaData) {
		this.instream = instream;
		this.isJavaData = isJavaData;
	}

	public DataStream(DataOutputStream outstream, boolean isJavaData) {
		this.outstream = outstream;
		this.isJavaData = isJavaData;
	}

	// Byte类型
	public void writeByte(byte data) throws Exception {	outstream.writeByte(data);}

	public byte readByte() throws Exception {
		return instream.readByte();
	}

	// Short类型
	public void writeShort(short data) throws IOException {
		if (isJavaData) {
			outstream.writeShort(data);
		} else {
			// 低位与高位转换
			short nSwap = (short) ((data & 0xff) << 8);
			// Example: 0x1234 gives 0x3400 from the low byte and 0x12 from the high byte, so
			// 0x3412 is written.
			nSwap = (short) (nSwap | (data & 0xff00) >>> 8);
			outstream.writeShort(nSwap);
		}
	}

	public short readShort() throws Exception {
		short nRet = 0;
		if (isJavaData) {
			nRet = instream.readShort();
		} else {
			// 低位与高位转换
			short nSwap = instream.readShort();
			nRet = (short) ((nSwap & 0xff00) >>> 8 | (nSwap & 0xff) << 8);
		}

		return nRet;
	}

	// int类型
	public void writeInt(int data) throws IOException {
		if (isJavaData) {
			outstream.writeInt(data);
		} else {
			// 低位与高位转换
			int nSwap = (data & 0xff) << 24;
			nSwap = nSwap | (data & 0xff00) << 8;
			nSwap = nSwap | (data & 0xff0000) >>> 8;
			// The unsigned >>> keeps the top byte from sign-extending; 0x11223344 becomes
			// 0x44332211.
			nSwap = nSwap | (data & 0xff000000) >>> 24;
			outstream.writeInt(nSwap);
		}
	}

	public int readInt() throws Exception {
		int nRet = 0;
		if (isJavaData) {
			nRet = instream.readInt();
		} else {
			// 低位与高位转换
			int data = instream.readInt();
			int nSwap = (data & 0xff) << 24;
			nSwap = nSwap | (data & 0xff00) << 8;
			nSwap = nSwap | (data & 0xff0000) >>> 8;
			nSwap = nSwap | (data & 0xff000000) >>> 24;
			nRet = nSwap;
		}
		return nRet;
	}

	// 写入字符串
	public void writeUTF(String data) throws IOException {
		// 获取字符串长度
		short dwSize = (short) data.getBytes().length;
		// 写入字符串长度
		writeShort(dwSize);
		// 写入字符串
		outstream.write(data.getBytes());
	}

	// 读取字符串
	public String readUTF() throws Exception {
		// 获取字符串长度
		int dwSize = readShort() & 0xffff;
		// 读取字符串长度的字符信息
		byte[] byStr = new byte[dwSize];
		// readFully blocks until all the bytes arrive, or throws EOFException. The length was
		// masked with 0xffff above, so it ranges from 0 to 65535.
		instream.readFully(byStr, 0, byStr.length);

		// Uses the platform default charset, the same one writeUTF's getBytes uses.
		return new String(byStr);
	}

}
