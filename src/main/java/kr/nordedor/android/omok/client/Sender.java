package kr.nordedor.android.omok.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import kr.nordedor.android.omok.data.Data;

/**
 * 데이터 전송 클래스
 * 
 * 데이터를 서버에 전송한다.
 * 전송할 데이터를 준비한다.
 * */
public class Sender {

	private static final int BYTE_BUFFER_SIZE = 8192;	// 바이트 버퍼 크기
	private static Sender mSender = null;	// 인스턴스
	private static ByteBuffer mByteBuffer = null;	// 바이트 버퍼
	
	// 인스턴스 반환
	public static Sender getInstance() {
		// 인스턴스가 존재하지 않은 경우 생성 후 반환
		if (mSender == null) {
			mSender = new Sender();
		}
		
		// 바이트 버퍼가 존재하지 않은 경우 바이트 버퍼 생성
		if (mByteBuffer == null) {
			mByteBuffer = ByteBuffer.allocate(BYTE_BUFFER_SIZE);
		}
		
		return mSender;
	}
	
	// 전송
	public synchronized void send(Data data, SocketChannel socket) {
		if (data == null || socket == null)
			return;
		
		// The method lock guards the shared static buffer; the socket lock keeps the frame whole
		// against other code locking the same channel.
		synchronized (socket) {
			// 출력 스트림
			ObjectOutputStream out = null;
			
			try {
				// byte 배열 출력 스트림
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				// 출력 스트림
				out = new ObjectOutputStream(byteArrayOS);
				// 전송할 데이터를 출력 스트림에 기록
				out.writeObject(data);
				// 스트림의 모든 데이터를 정리
				out.flush();
				// 바이트 버퍼를 초기화한다. 바이트 버퍼의 포지션은 0이 된다.
				((Buffer) mByteBuffer).clear();
				// 출력 스트림의 모든 데이터를 byte 배열로 변환
				byte[] binary = byteArrayOS.toByteArray();
				// 바이트 버퍼에 버퍼 길이를 기록한다. 바이트 버퍼는 4 byte 길이가 추가된다.
				mByteBuffer.putInt(binary.length);
				// 바이트 버퍼에 byte 배열을 기록한다.
				// 4 byte에 추가로 바이트 배열 길이만큼 기록된다.
				mByteBuffer.put(binary);
				// 포지션을 이용하여 읽고 기록할 범위 처리
				// 포지션의 위치를 0으로 이동시키고
				// 현재 포지션이 limit가 된다.
				((Buffer) mByteBuffer).flip();
				
				// 포지션부터 limit까지 모든 데이터를 전송
				while(mByteBuffer.hasRemaining()) {
					// write may send only part of the buffer, so the loop repeats until the whole
					// frame is out.
					socket.write(mByteBuffer);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// 출력 스트림 정리
				if (out != null) {
					try {
						out.close();
					}
					catch (IOException e) {
					}
				}
			}
		}
	}

	// 전화 번호 가져오기
	private String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}
	
	// 버전 정보 전송 패킷 준비 (1)
	public Data getVersionNameAndPhoneNumberData(Context context) {
		String versionName = "";
		
		try {
			// 버전 정보를 패키지 정보로부터 얻는다.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		
		// 전화 번호
		String phoneNumber = getPhoneNumber(context);
		
		// 패킷 준비
		return new Data(Command.TO_SERVER_SEND_VERSION_NAME_AND_PHONE_NUMBER, versionName + "|" + phoneNumber);
	}
	
	// 아이디 전송 패킷 준비 (2)
	public Data getIDAndPhoneNumberData(Context context, String id) {
		// 전화 번호
		String phoneNumber = getPhoneNumber(context);
		// 패킷 준비
		return new Data(Command.TO_SERVER_SEND_ID_AND_PHONE_NUMBER, id + "|" + phoneNumber);
	}
	
	// 생존신고 패킷 준비 (100)
	public Data getIAmAlive() {
		// 패킷 준비
		return new Data(Command.TO_SERVER_I_AM_ALIVE, null);
	}
	
}
