/*
 * Serializes and parses a simple length-prefixed binary format. The no-argument constructor sets
 * up writing: each write appends a byte chunk to chunks and adds its length to size. The byte[]
 * constructor sets up reading: each read consumes bytes at position and advances it. Strings and
 * arrays are written as an int count followed by their content, and reads must come in the same
 * order as the writes.
 */
package game.view;

import java.util.Vector;

import base.support.utils.ImageUtils;

public class PacketBuffer {

	
	public int size;
	public int position;
	public byte[] data;
	public Vector<byte[]> chunks;
	
	public PacketBuffer(){
		chunks = new Vector<byte[]>();
	}
	
	public PacketBuffer(byte[] data){
		this.data = data;
		this.position = 0;
	}

	public String readString() {
		int length = readInt();
		// length is a byte count, and the bytes are decoded with the platform default charset, as
		// writeString's getBytes encodes them.
		String value = new String(data, this.position, length);
		this.position += length;
		return value;
	}
	
	public int readInt() {
		int value = ImageUtils.bytesToInt(data, this.position);
		this.position += 4;
		return value;
	}
	
	public boolean readBoolean() {
		// Only the byte 1 reads as true, and any other value is false.
		boolean value = data[this.position] == 1;
		this.position += 1;
		return value;
	}
	
	public int[][] readIntMatrix(){

		int[][] matrix = new int[readInt()][];
		for (int i = 0; i < matrix.length; i++) {
			matrix[i] = readIntArray();
		}
		return matrix;
	}

	public int[] readIntArray(){
		int[] array = new int[readInt()];
		for(int i = 0; i< array.length;i++){
			array[i] = readInt();
		}
		return array;
	}

	
	public void writeBoolean(boolean data) {
		byte[] byteValue = {0x0};
		if(data){
			byteValue[0] = 0x1;
		}
		this.chunks.add(byteValue);
		this.size+=1;
	}
	
	public void writeInt(int data) {
		byte[] byteValue = ImageUtils.intToBytes(data);
		this.chunks.add(byteValue);
		this.size+=4;
	}

	
	public void writeIntMatrix(int[][] data) {
		int length = data.length;
		writeInt(length);
		for(int i = 0;i< length ;i++){
			writeIntArray(data[i]);
		}
	}
	
	public final void copyBytes(byte[] dest,byte[] source){
		for(int i = 0; i < source.length; i++){
			// Writes at the shared position field and advances it, so successive calls lay chunks
			// end to end in dest.
			dest[this.position++] = source[i]; 
		}
	}

	public void writeIntArray(int[] data) {
		int length = data.length;
		writeInt(length);
		for(int i = 0;i< length ;i++){
			writeInt(data[i]);
		}
	}



	public void writeString(String str) {
		byte[] value = str.getBytes();
		int length = value.length;
		writeInt(length);
		this.chunks.add(value);
		this.size+=length;
	}

}
