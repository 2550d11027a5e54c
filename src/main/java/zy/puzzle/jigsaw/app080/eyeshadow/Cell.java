/*
 * Immutable row/column position that can be serialized and compared by value, so equal positions
 * match as keys in hash-based collections.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import java.io.Serializable;

/**
 * 图片记录点
 */
public class Cell implements Serializable {
	/**
	 * Fixed so cells serialized earlier still deserialize after this class is recompiled.
	 */
	private static final long serialVersionUID = 4277237000837425634L;

	private int RowNo;

	private int ColNo;

	public Cell(int rowNo, int colNo) {
		RowNo = rowNo;
		ColNo = colNo;
	}

	public int getRowNo() {
		return RowNo;
	}

	public int getColNo() {
		return ColNo;
	}

	@Override
	public String toString() {
		return "Cell [RowNo=" + RowNo + ", ColNo=" + ColNo + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Column is mixed in before row; for Cell(1, 2): 31 * 1 + 2 = 33, then 33 * 31 + 1 = 1024.
		result = prime * result + ColNo;
		result = prime * result + RowNo;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Cell other = (Cell) obj;
		if (ColNo != other.ColNo)
			return false;
		if (RowNo != other.RowNo)
			return false;
		return true;
	}

}
