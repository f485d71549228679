package com.ellaza.android.mapbarmap.util;

/**
 * <b>位图临界值组合。</b>
 * <br>
 * 一个整型数值的32bit位，根据实际需求，进行偏移指定bit位数来组合定义多维数据。<br>
 * 例如实现一个倒排索引，需要自主地实现32bit位的多边界值，<br>
 * 将某一属性的数值（如：里程，时间，距离等）与索引（如DIP，POI，KWS等分类dip索引）的组合。<br>
 * <b>注意：</b>各维度的最大值作为临界值，取决于指定偏移位的大小，请注意偏移位数取值范围。<br>
 */
public class Combinations {
	/**各维度偏移位图最大值*/
	private final int[] typeMaxNum;
	/**各维度偏移位的数量*/
	private final int[] typeDisplacementBit;
	
	private final byte MAX_BIT = 32;
	/**
	 * 根据各维度的临界值减1后的值，取得表示为二进制数所需的位数，依次从低位起为各维度分配位。<br>
	 * <b>注意：</b>传入的数组会被直接修改（各元素减1）。不能小于2个维度，因为1个维度组合是无意义的。<br>
	 * @param multidimensionalMaxValues <br>各维度的临界值<br>
	 */
	public Combinations(int... multidimensionalMaxValues){
		if (multidimensionalMaxValues.length < 2) {
			throw new RuntimeException("Must is multidimensional type.");
		}
		typeDisplacementBit = new int[multidimensionalMaxValues.length];
		int position = 0;
		for (int type = multidimensionalMaxValues.length-1; type >= 0 ; type--) {
			// 设置该类型的低位bit值
			typeDisplacementBit[type] = position;
			// 该维度的最大值减1，直接写回数组
			int num = --multidimensionalMaxValues[type];
			// 计算有效位数
			int bit = bit(num) ;
			// 累加至下一个类型的bit
			position += bit;
		}
		// 累加使用的bit
		if (position > MAX_BIT) {
			throw new RuntimeException("Only support 32 bits.");
		}
		typeMaxNum = multidimensionalMaxValues;
	}
	/**
	 * 获得组合类型。
	 * @param sourceType <br>原始类型，如1,2,3,4,5,6,7,8,9等，其中0表示当前维度类型不需要组合，如：dip+time+dis组合，dip类型下不需要组合time类型，dip众多分类其中某一种<br>
	 * @return <br>返回组合后单一值<br>
	 */
	public int toCombinationType(int... sourceType){
		if (sourceType.length != typeMaxNum.length) {
			throw new RuntimeException("The number of dimensions must be consistent with the definition of the constructor.");
		}
		int type = 0;
		for (int i = 0; i < sourceType.length; i++) {
			if (sourceType[i] > typeMaxNum[i]) {
				throw new RuntimeException("The "+i+" dimension cannot be larger than the count defined by the constructor.");
			}
			type |= (sourceType[i] << typeDisplacementBit[i]);
		}
		return type;
	}
	/**
	 * 取得组合得到的值。
	 * @param type <br>组合得到的类型<br>
	 * @return <br>返回各维度的原始类型<br>
	 */
	public int[] toSourceType(int type){
		int[] multidimensional = new int[typeMaxNum.length];
		for (int i = 0; i < typeMaxNum.length; i++) {
			multidimensional[i] = type >>> typeDisplacementBit[i];
			type &= ~(multidimensional[i]<<typeDisplacementBit[i]);
		}
		return multidimensional;
		
	}
	/**
	 * 取得最小bit值大小。
	 * @param maxNum <br>临界值<br>
	 * @return <br>对应的二进制有效位<br>
	 */
	private static int bit(int maxNum) {
		if (maxNum == 0) {
			return 0;
		}
		int n = 31;
		if (maxNum >>> 16 == 0) { n -= 16; maxNum <<= 16; }
	    if (maxNum >>> 24 == 0) { n -=  8; maxNum <<=  8; }
	    if (maxNum >>> 28 == 0) { n -=  4; maxNum <<=  4; }
	    if (maxNum >>> 30 == 0) { n -=  2; maxNum <<=  2; }
	    return (n += maxNum >>> 31);
	}
}
