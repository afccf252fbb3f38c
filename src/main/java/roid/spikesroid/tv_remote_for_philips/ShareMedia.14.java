package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ShareMedia extends Activity
{
	String currentPath;
	
	public static Map<String, Bitmap> thumbnailCache;
	Bitmap defaultBitmap;
	
	TextView warningText;
	String[] mediaPaths;
	boolean[] selectedFlags;
	
	int selectedCount = 0;
	
	int serverPort = 10043;
	ServerSocket serverSocket = null;
	Socket clientSocket = null;
  
	int itemCount2 = 0;
	
	int shakeFlag = 0;
	int connectedFlag = 0;
	int autoStopFlag = 1;
	int castMode = 1;
	
	TextView hintView;
	int hintShown = 1;
		
	class ViewHolder {
		ImageView thumbImage; 
		ImageView selectionIcon;
		ImageView playIcon;
		TextView  nameText;
		int position;
	}
	
	public class HintTimer extends CountDownTimer {
		public HintTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}			
		@Override
		public void onFinish() {
			hintShown = 1;
			hintView.setVisibility(View.GONE);		
		}			
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}	
	
	public class GestureCooldownTimer extends CountDownTimer {
		public GestureCooldownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}			
		@Override
		public void onFinish() {
			castMode = 1;
		}			
		@Override
		public void onTick(long millisUntilFinished) {
		}	
	} //-end of gestureCooldownTimer
	
	public class WarningHideTimer extends CountDownTimer {
		public WarningHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}			
		@Override
		public void onFinish() {
			warningText.setVisibility(View.GONE);	
		}			
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	public class ShakeResetTimer extends CountDownTimer {						
		public ShakeResetTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}			
		@Override
		public void onFinish() {
			shakeFlag=0;
			System.out.println("shakeTimerFlag EXPIRED...");
		}			
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
		
	public class MediaServerTask extends AsyncTask<String, Void, Void> 
	{
		//--http SERVER
		@Override
		protected Void doInBackground(String... uri) 
		{  
			File tmpFile2;
			String tmpUri = uri[0];							
			tmpFile2=new File(uri[0]);			
			serverSocket = null;			
			try 
			{
				serverSocket = new ServerSocket(serverPort);
				while(true)
				{
					ServerSocket tmpSocket = serverSocket;
					if(tmpSocket == null)
						break;
					clientSocket = tmpSocket.accept();							
					runCommandAsync(clientSocket,tmpUri);  			
				}
				System.out.println(">> Error: serverSocket was null <<");
			}
			catch (IOException e) {System.out.println("Data Server error....");}
			System.out.println("Server closed gracefully....");
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
		}
	} //-end of asynctask 		
	

	public class MediaAdapter extends BaseAdapter
	{
		private LayoutInflater inflater=null;
		int columns;
		int resourceId;
				
		public MediaAdapter(int resource, int colCount)
		{
			inflater = (LayoutInflater)ShareMedia.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resourceId = resource;
			columns = colCount;
		}
		
		@Override
		public int getCount() {
			return itemCount2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View tmpView = convertView;
			ViewHolder view_holder;
							
			if(convertView == null)
			{
				view_holder = new ViewHolder();
				tmpView = inflater.inflate(resourceId, null);

				view_holder.thumbImage = (ImageView) tmpView.findViewById(R.id.thumbImage);
				view_holder.selectionIcon = (ImageView) tmpView.findViewById(R.id.selection);
				view_holder.playIcon = (ImageView) tmpView.findViewById(R.id.vidPlay);
				view_holder.nameText = (TextView) tmpView.findViewById(R.id.audioSongName);				
				tmpView.setTag(view_holder);
			}
			else
				view_holder = (ViewHolder)convertView.getTag();				

			view_holder.thumbImage.setId(position);			
			if(mediaPaths != null) 
			{
				Bitmap tmpBmp = thumbnailCache.get(mediaPaths[position]);
								
				if(tmpBmp != null) 
				{
					view_holder.thumbImage.setImageBitmap(tmpBmp);
					if(autoStopFlag==2)
						view_holder.playIcon.setVisibility(View.VISIBLE);
				}
				else
					view_holder.thumbImage.setImageBitmap(defaultBitmap); 
														
				if(autoStopFlag==3)
				{
					String tmpmediaName = mediaPaths[position];					
					if(tmpmediaName.lastIndexOf("/") != -1)
						tmpmediaName = tmpmediaName.substring(tmpmediaName.lastIndexOf("/")+1, tmpmediaName.length());	
					
					view_holder.nameText.setText(tmpmediaName);
					view_holder.nameText.setVisibility(View.VISIBLE);
				}
			}
			else
				view_holder.thumbImage.setImageBitmap(defaultBitmap);
								
			if(connectedFlag==1)
			{			
				view_holder.selectionIcon.setVisibility(View.VISIBLE);
				
				if(selectedFlags[position]==true)
					view_holder.selectionIcon.setImageResource(R.drawable.selected);
				else
					view_holder.selectionIcon.setImageResource(R.drawable.not_selected);
			}	
			else
				view_holder.selectionIcon.setVisibility(View.GONE);							
				
			tmpView.setBackgroundColor(Color.parseColor("#000000"));
			view_holder.position = position;
			
			return tmpView;
		}		
	}  //-end of MediaAdapter
}  //-end of ShareMedia
