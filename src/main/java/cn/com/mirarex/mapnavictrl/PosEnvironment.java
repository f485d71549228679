package cn.com.mirarex.mapnavictrl;

/**
 * Each Position is paired with a GID string; update both together when either changes.
 */
public class PosEnvironment {
	public Position stStart;//起点或基地
	public String     pstStartGid;//起点或基地GID
	public Position stEnd;//终点或会议目的地
	public String pstEndGid;//终点或会议目的地
}
