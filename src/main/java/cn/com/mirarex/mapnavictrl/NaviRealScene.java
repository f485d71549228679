package cn.com.mirarex.mapnavictrl;

public class NaviRealScene {
	public int	        m_PointCount;				/// 用来标识实景导航引导点是否需要切换
    /**
     * Image byte counts are stored apart from the arrays; nothing here keeps them equal to the
     * array lengths.
     */
    public int	        m_BgImgSize;				/// imgSize: 背景图的大小
    public int	        m_ArrowImgSize;				/// imgSize: 路径图的大小
    public byte[]            m_pBackgroundImg;			/// pBackgroundImg: 背景图指针
    public byte[]            m_pArrowImg;		            /// pArrowImg: 路径图指针
    public short[]           m_pPoints;					/// pPoints: 实施路径椭圆长短半径等参数
}
