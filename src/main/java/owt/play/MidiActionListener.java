package owt.play;

/**
 * Midi事件消息处理
 *
 */
public interface MidiActionListener {
	/**
	 * 播放结束;
	 */
	int PLAY_END = 0;
//	 播放开始;
	int PLAY_START = 1;
	/**
	 * 播放中结束,有异常;
	 */
	int EXCEPTION_END = 2;
	/**
	 * 播放进度;
	 */
	int PLAY_PROGRESS = 3;
	
	/**
	 * 方法会被调用;
	 * @param eventType 上述的常量;
	 * @param param 各个不同的常量可以有不同的参数类型。
	 */
	public void eventPerform(int eventType,Object param);
}
