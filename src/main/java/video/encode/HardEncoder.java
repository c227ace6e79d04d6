/*
 * Wraps an Android MediaCodec video encoder. Raw frames go in through encodeFrame, and a
 * background OutputWorker drains the encoded buffers, turns them into start-code-prefixed units
 * and hands them to consumers through outputQueue, which takeEncodedFrame reads. The first output
 * that begins with a start code is kept as configData and split into sps and pps. The second
 * constructor instead primes the encoder with ten zero-filled frames to capture that data up
 * front, and it starts no worker. The input and output sides share inputActive, outputActive,
 * stopRequested and stopQueue, so stop can wait until both have quit before it releases the codec.
 */
package video.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.rtc.SelroBexCore;
import callback.BackfillCallback;
import log.KLog;

public class HardEncoder {
	public byte[] configData=null;//保存编码器产生的sps pps 相当于头
	public byte[] sps = null;
	public byte[] pps = null;
	/**
	 * Holds byte[] units for takeEncodedFrame. stop clears it and then puts a zero-length array as
	 * an end marker.
	 */
	public BlockingQueue outputQueue = new LinkedBlockingQueue();
	/**
	 * One tag is added for each frame actually queued to the codec, in queuing order. A frame that
	 * finds no free input buffer leaves no tag.
	 */
	public BlockingQueue<Integer> inputTags = new LinkedBlockingQueue<>();
	public byte[] inputFrame = null;
	/**
	 * Fetched lazily on first use and refetched whenever the codec reports
	 * INFO_OUTPUT_FORMAT_CHANGED. Indices returned by dequeue calls are used directly as positions
	 * in these arrays.
	 */
	public ByteBuffer[] inputBuffers;
	public ByteBuffer[] outputBuffers;
	/**
	 * When true, the worker forwards only units whose NAL type is 5 once its start-code detection
	 * has settled.
	 */
	public boolean lowFrameRate = false;
	public int iFrameInterval;
	public String mimeType;
	public int frameRate;
	public MediaCodec codec;
	public boolean isDebug=false;
	public OutputStream outputStream;
	public AtomicBoolean isWorking = new AtomicBoolean(true);
	/**
	 * True only for the priming constructor. It makes stop skip the worker handshake.
	 */
	public boolean spspps=false;

	/**
	 * Returns the stored array itself rather than a copy, or null until config data has been
	 * parsed. copyPps below behaves the same way.
	 */
	public byte[] copySps() {
		if(sps!=null) return sps;
		return null;
	}

	public byte[] copyPps() {
		if(pps!=null) return pps;
		return null;
	}

	/**
	 * Validates the frame rate, configures and starts the codec, then launches one OutputWorker
	 * tagged with the current sessionCounter value. Fields declared further down are already
	 * initialized when this body runs.
	 */
	public HardEncoder(int inWidth, int inHeight, int inFrameRate, int inBitRate, int keyFrameInterval) throws Exception {
		KLog.debug("StarHardEncoder", " initSDK:" + inWidth + "|" + inHeight + "|" + inFrameRate + "|" + inBitRate + "|" + keyFrameInterval);
		MediaFormat mediaFormat;
		spspps=false;
		int iFrameRate = inFrameRate;
		// Rates of 5 or below are raised to 5. For example, an inFrameRate of 3 gives frameRate 5
		// with lowFrameRate true, so later output is filtered down to key-frame units.
		if (iFrameRate <= 5) {
			lowFrameRate = true;
			iFrameRate = 5;
		} else {
			lowFrameRate = false;
		}
		mimeType = SelroBexCore.videoMimeType;
		frameRate = iFrameRate;
		iFrameInterval = keyFrameInterval;
		String codecType = mimeType;
		// Width times height times 3/2 bytes, the size of a 4:2:0 frame at 12 bits per pixel. A
		// 640x480 frame gives 460800 bytes.
		inputFrame = new byte[(inWidth * inHeight * 3) / 2];
		try {
			codec = MediaCodec.createEncoderByType(codecType);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaFormat = MediaFormat.createVideoFormat(mimeType, inWidth, inHeight);
		mediaFormat.setInteger( MediaFormat.KEY_BIT_RATE, inBitRate);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameRate);
		mediaFormat.setInteger( MediaFormat.KEY_COLOR_FORMAT, SelroBexCore.colorFormat);
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
		Thread thread  = new Thread(new OutputWorker(sessionCounter.get()));
		thread.start();
	}

	/**
	 * Runs ten synchronous encode rounds on the calling thread so that sps, pps and configData are
	 * known before the callback fires. No worker thread is started here.
	 */
	public HardEncoder(final int width, final int heigh, final int mFrameRate, final int rc, final BackfillCallback backfillCallback) throws Exception {
		MediaFormat mediaFormat;
		KLog.debug("SPSPPS StarHardEncoder", " initSDK:" + width + "|" + heigh + "|" + mFrameRate + "|" + rc);
		spspps=true;
		mimeType = SelroBexCore.videoMimeType;
		frameRate = mFrameRate;
		inputFrame = new byte[(width * heigh * 3) / 2];
		codec = MediaCodec.createEncoderByType(mimeType);
		mediaFormat = MediaFormat.createVideoFormat(mimeType, width, heigh);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, rc);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, SelroBexCore.colorFormat);
		// Asks for a key frame every second, so config output appears early in the priming rounds.
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
		int count = 0;
		while(count < 10){
			count++;
			if (inputBuffers == null)

			{
				inputBuffers = codec.getInputBuffers();
				outputBuffers = codec.getOutputBuffers();
			}
			// Waits with no timeout for a free input buffer. The frame queued is the still
			// zero-filled inputFrame.
			int inputBufferIndex = codec.dequeueInputBuffer(-1);
			KLog.debug("SPSPPS", "inputBufferIndex "+inputBufferIndex);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(inputFrame);
				codec.queueInputBuffer(inputBufferIndex, 0, inputFrame.length,
						nextPresentationTime(), 0);
			}
			int outputBufferIndex = -1;
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			// Drains every output that is ready within 1000 microseconds per call. Any other
			// negative index, such as a timeout, ends the drain for this round.
			while (true) {

				outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
				KLog.debug("SPSPPS", "outputBufferIndex "+outputBufferIndex);
				if(outputBufferIndex >=0) {
					ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
					byte[] outData = new byte[bufferInfo.size];
					outputBuffer.get(outData);
					// Only the first buffer that starts with a 4-byte start code becomes
					// configData. Every buffer seen while configData is still null is released and
					// skipped.
					if (configData == null) {
						ByteBuffer bb = ByteBuffer.wrap(outData);
						if (bb.getInt()  == 0x00000001) {
							configData = new byte[bufferInfo.size];
							System.arraycopy(outData, 0, configData, 0, bufferInfo.size);
							int spsstartindex = 0;
							int spslength = 0;
							int ppsstartindex = 0;
							int ppslength = 0;
							// 查找 sps(nal 7) 和 pps(nal 8) 的起始位置和长度
							for (int i = 0; i < configData.length; i++) {
								if (i + 4 < configData.length) {
									if (configData[i] == 0x00 && configData[i + 1] == 0x00
											&& configData[i + 2] == 0x00 && configData[i + 3] == 0x01
											&& (configData[i + 4] & 0x1F) == 0x07) {
										// spsstartindex points at the NAL header byte just after
										// the start code, and the length runs to the next 4-byte
										// start code or to the end. For 00 00 00 01 67 plus n-1
										// bytes, then 00 00 00 01 68 and so on, the result is
										// start 4 and length n.
										spsstartindex = i + 4;
										for (int j = spsstartindex; j < configData.length; j++) {
											if (j + 3 < configData.length) {
												if (configData[j] == 0x00 && configData[j + 1] == 0x00
														&& configData[j + 2] == 0x00
														&& configData[j + 3] == 0x01) {
													spslength = j - spsstartindex;
													break;
												}
											} else {
												spslength = configData.length - spsstartindex;
											}
										}
									} else if (configData[i] == 0x00 && configData[i + 1] == 0x00
											&& configData[i + 2] == 0x00 && configData[i + 3] == 0x01
											&& (configData[i + 4] & 0x1F) == 0x08) {
										ppsstartindex = i + 4;
										for (int j = ppsstartindex; j < configData.length; j++) {
											if (j + 3 < configData.length) {
												if (configData[j] == 0x00 && configData[j + 1] == 0x00
														&& configData[j + 2] == 0x00
														&& configData[j + 3] == 0x01) {
													ppslength = j - ppsstartindex;
													break;
												}
											} else {
												ppslength = configData.length - ppsstartindex;
											}
										}
									}
								}
							}
							// If no type-7 or type-8 unit is found, the lengths stay 0 and sps or
							// pps becomes an empty array.
							sps = new byte[spslength];
							pps = new byte[ppslength];
							System.arraycopy(configData, spsstartindex, sps, 0, spslength);
							System.arraycopy(configData, ppsstartindex, pps, 0, ppslength);

							String s = "";
							for (byte b : sps) {
								s += (int) (b) + ",";
							}
							KLog.debug("SPSPPS ", "sps = " + s);

							s = "";
							for (byte b : pps) {
								s += (int) (b) + ",";
							}
							KLog.debug("SPSPPS ", "pps = " + s);
						}
						codec.releaseOutputBuffer(outputBufferIndex, false);
						continue;
					}
					// Later priming outputs are only logged and released. None of them is queued.
					if ((outData[0] == 0x00 && outData[1] == 0x00 && outData[2] == 0x00 && outData[3] == 0x01)) {
						KLog.debug("HardEncoder", "output 判断 有分隔符");
					} else {
						KLog.debug("HardEncoder", "output 判断 没有分隔符");
					}
					codec.releaseOutputBuffer(outputBufferIndex, false);
				} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					inputBuffers = codec.getInputBuffers();
					outputBuffers = codec.getOutputBuffers();
				}else {
					break;
				}
			}


		}
		// Reports success once all ten rounds finish. An exception thrown earlier skips this call.
		backfillCallback.onResult(true, "success", "");
	}

	/**
	 * Stop handshake. Each side clears its own active flag before it reads the other side's flag,
	 * so at least one of them sees both flags false and puts a token into stopQueue.
	 */
	public AtomicBoolean inputActive = new AtomicBoolean(true);
	public AtomicBoolean outputActive = new AtomicBoolean(true);
	public AtomicBoolean stopRequested = new AtomicBoolean(false);
	/**
	 * Starts true and is not changed in this class. While it is true the worker routes output into
	 * outputQueue.
	 */
	public AtomicBoolean extractingConfig = new AtomicBoolean(true);
	public BlockingQueue stopQueue = new LinkedBlockingQueue();


	/**
	 * Queues one frame to the codec without waiting. A zero-length frame, or any call made after
	 * stopRequested, only takes part in the stop handshake.
	 */
	public void encodeFrame(byte[] frameBuff,int tag) {
		int inputBufferIndex = -1;

		if(stopRequested.get()){
			inputActive.set(false);
			if(!outputActive.get()){
				try {
					stopQueue.put(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		// An empty frame marks input as idle. It signals stopQueue only if a stop is pending and
		// the worker has already finished.
		if(frameBuff.length==0){
			inputActive.set(false);
			if(stopRequested.get()&&!outputActive.get()){
				try {
					KLog.debug("HardEncoder","allWorkerStop true");

					stopQueue.put(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}


		if(codec==null)return;
		inputActive.set(true);
		inputFrame = frameBuff;
		try {
			if (inputBuffers == null) {
				inputBuffers = codec.getInputBuffers();
				outputBuffers = codec.getOutputBuffers();
			}

			// A timeout of 0 means that when no input buffer is free, this frame is dropped with
			// no error.
			inputBufferIndex = codec.dequeueInputBuffer(0);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(inputFrame);
				// Each queued frame advances frameCount, so timestamps count queued frames, not
				// dropped ones.
				codec.queueInputBuffer(inputBufferIndex, 0, inputFrame.length, nextPresentationTime(), 0);
				inputTags.put(tag);
			} else if (inputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				inputBuffers = codec.getInputBuffers();
				outputBuffers = codec.getOutputBuffers();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Input counts as idle again after every call, which lets a stop that arrives mid-call
			// finish the handshake here.
			inputActive.set(false);
			if(stopRequested.get()&&!outputActive.get()){
				try {
					stopQueue.put(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Releases the codec and wakes consumers. In worker mode it first waits for the stop handshake
	 * so the codec is not released while the worker is still dequeuing.
	 */
	public void stop() {
		try {
			// The priming constructor starts no worker and leaves outputActive at true, so without
			// this check stopQueue.take() would never return.
			if(!spspps){
				stopRequested.set(true);
				try {
					encodeFrame(new byte[0],0);
					stopQueue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			codec.stop();
			codec.release();
			codec = null;
			isWorking.set(false);
			// Clearing first means a consumer blocked in takeEncodedFrame receives the zero-length
			// end marker next, not stale frames.
			outputQueue.clear();
			outputQueue.put(new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();

			KLog.error("Exception", e.getMessage());

		}
		KLog.debug("StarHardEncoder", "StarHardEncoder stop!!!");
	}

	public boolean isRunning() {
		return isWorking.get();
	}

	/**
	 * Blocks until a unit is available. It returns a zero-length array after stop, and null if the
	 * waiting thread is interrupted.
	 */
	public byte[] takeEncodedFrame() {
		byte[] poll;
		try {
			poll = (byte[])this.outputQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		return poll;
	}

	/**
	 * The timestamp in microseconds for the next frame. With frameRate 25, the first call gives
	 * 1000000*1/25+132 = 40132 and the second gives 80132.
	 */
	public final long nextPresentationTime() {
		return (1000000 * ++frameCount) / frameRate + 132;
	}

	public AtomicLong sessionCounter = new AtomicLong(0);
	public long frameCount = 0;
	/**
	 * Votes on whether codec output carries a start code. Each buffer with one adds 1 and each
	 * without one subtracts 1. Detection stops once the count reaches 5 or -5.
	 */
	public int frameBuckets = 0;
	public int outputNum = 0;

	/**
	 * Drain loop for worker mode. It polls the codec, normalizes each output unit, queues it and
	 * writes the debug dump, until a stop is requested, isWorking drops, or sessionCounter moves
	 * away from the session it was created with.
	 */
	public class OutputWorker implements Runnable {
		public long session = 0;

		public OutputWorker(long session) {
			OutputWorker.this.session = session;
		}

		@Override
		public void run() {
			try {
				while (isRunning() && session == sessionCounter.get() && !stopRequested.get()) {
					int outputBufferIndex = -1;

					outputActive.set(true);
					// While codec is null the loop spins without sleeping until one of the exit
					// conditions changes.
					if(codec==null)continue;
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					try {
						// A non-blocking poll. A failure is logged and leaves the index at -1,
						// which leads to the short sleep below.
						outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
						KLog.error("Exception", ex.getMessage());
					} catch (Throwable t) {
						t.printStackTrace();
						KLog.error("Exception", t.getMessage());

					}
					if (outputBufferIndex >= 0) {
						KLog.info("@@@@@@@ HardEncoder", "output " + outputNum++);
						ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
						byte[] outData;
						// At -5 or below, output is known to lack start codes, so one is written
						// in front during the copy itself.
						if (frameBuckets <= -5) {
							//前四位是分隔符
							outData = new byte[bufferInfo.size + 4];
							outData[0] = 0x00;
							outData[1] = 0x00;
							outData[2] = 0x00;
							outData[3] = 0x01;

							outputBuffer.position(bufferInfo.offset);
							outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
							outputBuffer.get(outData, 4, bufferInfo.size);

						} else {
							outData = new byte[bufferInfo.size];
							outputBuffer.position(bufferInfo.offset);
							outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
							outputBuffer.get(outData);
						}

						if (extractingConfig.get()) {
							if (configData != null) {
								try {
									// Once the vote has settled in either direction, outData
									// already starts with a start code, so byte 4 is the NAL
									// header.
									if (frameBuckets <= -5 || frameBuckets >= 5) {

										if (lowFrameRate) {
											// & 0x1F 是为了获取nal_unit_type
											if (((outData[4] & 0x1F) == 0x05)) {
												outputQueue.put(outData);
											}
										} else {
											outputQueue.put(outData);
										}
									} else if ((outData[0] == 0x00 && outData[1] == 0x00 && outData[2] == 0x00 && outData[3] == 0x01)) {
										KLog.debug("HardEncoder", "output 判断有分隔符");
										frameBuckets++;
										outputQueue.put(outData);
									} else {
										KLog.debug("HardEncoder", "output 判断没有分隔符");
										// Until the vote settles, each unit without a start code
										// gets one prepended in a fresh array. outData itself
										// stays unprefixed for writeFrame.
										frameBuckets--;
										byte[] newOutData = new byte[outData.length + 4];
										newOutData[0] = 0x00;
										newOutData[1] = 0x00;
										newOutData[2] = 0x00;
										newOutData[3] = 0x01;
										System.arraycopy(outData, 0, newOutData, 4, outData.length);
										outputQueue.put(newOutData);
									}
								} catch (InterruptedException e) {
									KLog.debug("HardEncoder", "output InterruptedException" + e.getMessage());
									e.printStackTrace();
								}
							} else {
								// This buffer is parsed the same way as in the priming
								// constructor. The config buffer is never put into outputQueue,
								// although it still goes to writeFrame.
								ByteBuffer bb = ByteBuffer.wrap(outData);
								if (bb.getInt() == 0x00000001) {
									configData = new byte[outData.length];
									System.arraycopy(outData, 0, configData, 0, outData.length);
									int spsstartindex = 0;
									int spslength = 0;
									int ppsstartindex = 0;
									int ppslength = 0;
									// 查找 sps(nal 7) 和 pps(nal 8) 的起始位置和长度
									for (int i = 0; i < configData.length; i++) {
										if (i + 4 < configData.length) {
											if (configData[i] == 0x00 && configData[i + 1] == 0x00
													&& configData[i + 2] == 0x00 && configData[i + 3] == 0x01
													&& (configData[i + 4] & 0x1F) == 0x07) {
												spsstartindex = i + 4;
												for (int j = spsstartindex; j < configData.length; j++) {
													if (j + 3 < configData.length) {
														if (configData[j] == 0x00 && configData[j + 1] == 0x00
																&& configData[j + 2] == 0x00
																&& configData[j + 3] == 0x01) {
															spslength = j - spsstartindex;
															break;
														}
													} else {
														spslength = configData.length - spsstartindex;
													}
												}
											} else if (configData[i] == 0x00 && configData[i + 1] == 0x00
													&& configData[i + 2] == 0x00 && configData[i + 3] == 0x01
													&& (configData[i + 4] & 0x1F) == 0x08) {
												ppsstartindex = i + 4;
												for (int j = ppsstartindex; j < configData.length; j++) {
													if (j + 3 < configData.length) {
														if (configData[j] == 0x00 && configData[j + 1] == 0x00
																&& configData[j + 2] == 0x00
																&& configData[j + 3] == 0x01) {
															ppslength = j - ppsstartindex;
															break;
														}
													} else {
														ppslength = configData.length - ppsstartindex;
													}
												}
											}
										}
									}
									sps = new byte[spslength];
									pps = new byte[ppslength];
									System.arraycopy(configData, spsstartindex, sps, 0, spslength);
									System.arraycopy(configData, ppsstartindex, pps, 0, ppslength);

									String s = "";
									for (byte b : sps) {
										s += (int) (b) + ",";
									}
									KLog.debug("SPSPPS ", "sps = " + s);

									s = "";
									for (byte b : pps) {
										s += (int) (b) + ",";
									}
									KLog.debug("SPSPPS ", "pps = " + s);
								}
							}
						}

						// The dump receives every unit, including ones filtered out of outputQueue
						// above.
						writeFrame(outData);
						codec.releaseOutputBuffer(outputBufferIndex, false);

					} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						inputBuffers = codec.getInputBuffers();
						outputBuffers = codec.getOutputBuffers();
					} else {
						// Any other negative index, such as no output being ready, backs off for 5
						// ms before polling again.
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							KLog.debug("HardEncoder", "output InterruptedException" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
						outputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				KLog.debug("HardEncoder", "output Exception" + e.getMessage());
				e.printStackTrace();
				KLog.error("Exception", e.getMessage());
				if (outputStream != null) {
					try {
						outputStream.close();
						outputStream = null;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} finally {
				// Marks the output side idle and, if input is also idle during a pending stop,
				// releases the thread waiting in stop.
				outputActive.set(false);
				if(stopRequested.get()&&!inputActive.get() ){
					try {
						KLog.debug("HardEncoder","allWorkerStop true");
						stopQueue.put(true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			KLog.debug("HardEncoder", "thread stop!! isWorking=" + isRunning());
		}
	}



	/**
	 * Does nothing unless isDebug is set. It appends units to a fixed file, opened on first use,
	 * and puts configData in front of key-frame units so the file can be decoded from them.
	 */
	public final void writeFrame(byte[] data) {
		if (!isDebug) return;
		if (outputStream == null) {
			File f = new File("/mnt/sdcard/", "frameData");
			File root = new File(f.getParent());
			if (!root.exists()) {
				root.mkdir();
			}
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// FileOutputStream truncates an existing file, so each new stream starts an empty
				// dump.
				outputStream = new BufferedOutputStream(new FileOutputStream(f));
				KLog.debug("HardEncoder", "outputStream initialized");
			} catch (IOException e) {
				KLog.debug("HardEncoder", "outputStream Error");
				e.printStackTrace();
				KLog.error("Exception", e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				KLog.error("Exception", e.getMessage());
			}
		}

		byte[] newdata;
		// Both header values have 5 in their low five bits. Such a unit gets the stored config
		// data in front of it so the dump is decodable from that point.
		if (data[4] == 0x65 || data[4] == 0x25) {
			newdata = new byte[configData.length + data.length];
			System.arraycopy(configData, 0, newdata, 0, configData.length);
			System.arraycopy(data, 0, newdata, configData.length, data.length);
			try {
				outputStream.write(newdata, 0, newdata.length);
				KLog.debug("HardEncoder", "outputStream write " + newdata.length);

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				outputStream.write(data, 0, data.length);
				KLog.debug("HardEncoder", "outputStream write " + data.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}


}
