/*
 * Extracts zip archives bundled in the app's assets into a directory on the device, and provides
 * helpers that copy files and directory trees. UnzipAssets.unZip extracts a whole archive in one
 * call. CountZipFiles walks an archive and counts its files. UnzipAssetsThread extracts one of two
 * packs in the background and can resume a partial run: init reads a three-line marker file
 * (version, percent, file count) and skips the files already extracted, and run extracts the rest.
 * While run works it saves progress to the marker, reports it to CrazySpriteLib, and on success
 * posts a message to CrazySpriteActivity.handler.
 */
package org.cs.lib;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.fenvitra.lib.audio.FenvitraAudioThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

	/*
	 * 此函数将assets中的压缩包解压到指定的文件夹处
	 */
	public static void unZip(Context context, String assetName,String outputDirectory) {
		//创建解压目标目录    
		File file = new File(outputDirectory);   
		//如果目标目录不存在，则创建    
		if (!file.exists()) {    
			file.mkdirs();    
		} 
		// 打开压缩包    
		//ZipInputStream是压缩文件的类 	
		try (ZipInputStream inZip = new ZipInputStream(context.getAssets().open(assetName))) {
			// Each entry name is appended to outputDirectory. Directories are made with mkdir,
			// which creates only one level, so a file entry whose parent folder neither exists nor
			// came earlier as a directory entry makes createNewFile throw, and that ends the whole
			// extraction.
			ZipEntry zipEntry = inZip.getNextEntry();
			String szName = "";
			// 开始解压    
			byte[] buffer = new byte[1024*1024];
			while (zipEntry != null) { 
				szName = zipEntry.getName();    
				if (zipEntry.isDirectory()) {    
					file = new File(outputDirectory + File.separator + szName);  
					file.mkdir();      
				} 
				else {    
					file = new File(outputDirectory + File.separator + zipEntry.getName());   
					file.createNewFile();    
					//得到该文件的输出流
					// get the output stream of the file    
					try (FileOutputStream out = new FileOutputStream(file)) {
						int len;    
						// ZipInputStream.read returns only the current entry's bytes and signals
						// its end, so this loop stops at each entry boundary and the 1 MB buffer
						// is reused for the next entry.
						while ((len = inZip.read(buffer)) > 0) {    
							//写入到目标文件夹 
							out.write(buffer, 0, len);    
						}    
					}
				}
				zipEntry = inZip.getNextEntry();    
			}    
		} 
		catch(IOException e){
			// Errors are only printed, so the caller cannot tell a partial extraction from a
			// complete one.
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the archive without writing any files, creating only its directory entries, and
	 * returns the count of non-directory entries. For example, entries "a/", "a/x.png" and
	 * "a/y.png" give 2. IOException is passed to the caller.
	 */
	static  public int CountZipFiles(Context context, String assetName,String outputDirectory) throws IOException {
		//创建解压目标目录    
		File file = new File(outputDirectory);   
		//如果目标目录不存在，则创建    
		if (!file.exists()) {    
			file.mkdirs();    
		} 
		// 打开压缩包    
		InputStream inputStream = context.getAssets().open(assetName);
		//ZipInputStream是压缩文件的类 	
		ZipInputStream inZip = new ZipInputStream(inputStream);
		ZipEntry zipEntry = inZip.getNextEntry();
		String szName = "";
		int nRet = 0;
		while (zipEntry != null) { 
			szName = zipEntry.getName();    
			if (zipEntry.isDirectory()) {    
				file = new File(outputDirectory + File.separator + szName);  
				file.mkdir();      
			} 
			else 
			{    
				nRet++;
			}
			zipEntry = inZip.getNextEntry();    
		}    

		inZip.close();
		
		return nRet;
	}
	/**
	 * Thread for uncompress the asset.
	 */


	public static class UnzipAssetsThread extends Thread {

		public Context mContext;
		public String packname;
		public String outdirectory;		
		public UnzipAssetsThread sme;

		/**
		 * Expected file totals for pack 0 and pack 1, taken from the native library. They are the
		 * denominator of the progress percentage.
		 */
		public int[] allUnzipFileNum =new int[2];//所有文件的数量
		/**
		 * Index into the two-slot arrays, so only 0 and 1 are valid.
		 */
		private int nCurLoadID = 0;
		private int nAPKVersion = 0;

		/**
		 * Volatile so that a SetInterrupt call from another thread is seen by the run loop.
		 */
		private volatile boolean bInterrupt = false;
		byte[] buffer = new byte[1024 * 1024];
		int count = 0 ;
		int countall = 0;
		/**
		 * Files handled so far, including the ones skipped on resume. This value is written as the
		 * marker's count.
		 */
		int countUnzipFileNum = 0;
		ZipEntry zipEntry;		
		ZipInputStream zipInputStream;
		File file;
		/**
		 * Static, so it is shared by every instance. The constructor clears it, unzipSuccess sets
		 * it, and while it is set getUnzipProgress reports 100.
		 */
		static public boolean finish =false;
		
		/**
		 * Marker path, saved percent and saved file count, one slot per pack, shared by all
		 * instances.
		 */
		static public String[] predatafile = new String[2];
		static public int[] preProgress = new int[2];
		static public int[] preUnzipFileNum = new int[2];
		
		/**
		 * Runs before the constructor assigns nCurLoadID, so it fetches the totals for both packs.
		 */
		private void resetdata(){
			count = 0 ;
			countall = 0;
			countUnzipFileNum = 0;
			bInterrupt = false;
			nCurLoadID = 0;
			allUnzipFileNum[0]=CrazySpriteLib.nativeGetPackFileAmount(0);
			allUnzipFileNum[1]=CrazySpriteLib.nativeGetPackFileAmount(1);
			Log.i("Unzip allUnzipFileNum",Integer.toString(allUnzipFileNum[0])+Integer.toString(allUnzipFileNum[1]));
		}
		
		/**
		 * Call this after the constructor, which sets nCurLoadID, and before init, because init
		 * and writeProgressData both read predatafile[nCurLoadID].
		 */
		public void setPackMarkFileData(int nAPKVer, String strFilename){
			predatafile[nCurLoadID] = strFilename;
			nAPKVersion = nAPKVer;
		}
		
		public void SetInterrupt(boolean bflag) {
			bInterrupt = bflag;
		}

		public UnzipAssetsThread(Context context, String szFileName, String outDir, int nInCurLoadID)
		{
			resetdata();

			sme = this;
			mContext = context;
			
			packname = szFileName;
			outdirectory = outDir;		
			finish =false;
			// Set after resetdata, which zeroes nCurLoadID. The native progress for this pack then
			// starts at 0.
			nCurLoadID = nInCurLoadID;
			CrazySpriteLib.nativeSetUnzipPackProgress(nCurLoadID, 0.0f);
		}

		/**
		 * Returns false only when the marker records 100 percent, after reporting success again.
		 * Otherwise it opens the archive and leaves zipEntry on the first entry that run should
		 * process.
		 */
		public boolean init() {			
			// 设置线程的优先级    				        	    
			setPriority(Thread.MAX_PRIORITY);			
			
			String strLine = "";

			BufferedReader reader;
			try {
				// predatafile[nCurLoadID] must already be set through setPackMarkFileData; a
				// missing file reads as an empty one, so the whole pack is unzipped.
				File mark = new File(predatafile[nCurLoadID]);
				reader = new BufferedReader(mark.exists() ? new FileReader(mark) : new StringReader(""));
				strLine = reader.readLine();
				int i = 0;
				while(strLine!=null)
				{
					if (i == 0)
					{
						// 第一行为版本号
						Integer.valueOf(strLine);
					}
					if (i == 1)
					{
						preProgress[nCurLoadID] = Integer.valueOf(strLine);
					}
					if (i == 2)
					{
						preUnzipFileNum[nCurLoadID] = Integer.valueOf(strLine);
					}
					
					i++;
					strLine = reader.readLine();
				}
				
				reader.close();
				
				// A value of 100 is written only when getUnzipProgress reached 100 at the last
				// writeProgressData call.
				if (preProgress[nCurLoadID]==100)//全部解压完成了
				{
					unzipSuccess();
					return false;
				}	

				//创建解压目标目录  
				file = new File(outdirectory);   
				//如果目标目录不存在，则创建    
				if (!file.exists()) {    
					file.mkdirs();    
				} 

				// 打开压缩包    
				InputStream inputStream = mContext.getAssets().open(packname);
				//ZipInputStream是压缩文件的类 	
				zipInputStream = new ZipInputStream(inputStream);
				zipEntry = zipInputStream.getNextEntry();
				if (zipEntry.isDirectory()) {   
					String szName = outdirectory + File.separator + zipEntry.getName();

					file = new File(szName);  
					if(!file.exists())
						file.mkdir();      
				}
				
				// 跳过上次已解压的文件
				if (i!=0 && preProgress[nCurLoadID]!=0 && preUnzipFileNum[nCurLoadID]!=0)
				{				
					// Skips the first preUnzipFileNum file entries. With a count of 3 and files f1
					// to f4, the counter goes 1, 2, 3 over f1, f2 and f3, then breaks at f4, so
					// zipEntry is f4 and countUnzipFileNum is 3. Directory entries passed here are
					// not created.
					while (zipEntry != null) { 
						if (zipEntry.isDirectory())
						{

						} 
						else {   
							if (countUnzipFileNum>=preUnzipFileNum[nCurLoadID])
								break;
							countUnzipFileNum++;
						}
						zipEntry = zipInputStream.getNextEntry();
					}
				}				
				
			} catch (IOException e) {
				// On failure init still returns true, with zipEntry wherever reading stopped.
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void run()
		{			
			// Interruption of the thread is checked only once here. Inside the loop only
			// bInterrupt is checked.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			
			if (sme==null)
				return;
					
			byte[] buffer = new byte[1024 * 1024];			
			// Setting bInterrupt stops the loop after the current entry; the progress is still
			// written below, but success is not reported.
			while(zipEntry != null && !bInterrupt)
			{				
				// Directory entries create folders but do not count toward progress.
				if (zipEntry.isDirectory()) 
				{    
					String szName = outdirectory + File.separator + zipEntry.getName();
					file = new File(szName);  
					if(!file.exists())
						file.mkdir(); 
				}         
				else {   
					String szName = outdirectory + File.separator + zipEntry.getName();
					file = new File(szName);

					try {

						// An existing file is overwritten, because FileOutputStream truncates it.
						if (!file.exists())
							file.createNewFile();
						//得到该文件的输出流
						// get the output stream of the file    
						try (FileOutputStream out = new FileOutputStream(file)) {
							while ((count = zipInputStream.read(buffer)) > 0) {    
								//写入到目标文件夹 
								out.write(buffer, 0, count);   
								// Running byte total across all entries of this run.
								countall = countall+count;

							}    
						}
					}
					catch (IOException e) 
					{
						// A failed entry is logged and still counted below, so progress moves past
						// it.
						String szName2 = outdirectory + File.separator + zipEntry.getName();
						Log.i("unzip:","error not folder exist:"+szName2);
						e.printStackTrace();
					}

					countUnzipFileNum++;
					// The marker is saved every 50 files. If the process dies after 120 files, the
					// marker holds 100, and the next init skips 100 files and extracts again from
					// the 101st.
					if (countUnzipFileNum%50==0)
					{
						writeProgressData();
					}
					// The native progress is updated after every file, unlike the marker.
					CrazySpriteLib.nativeSetUnzipPackProgress(nCurLoadID, getUnzipProgress());
				}

				try {
					zipEntry = zipInputStream.getNextEntry();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}  
			} 

			// zipInputStream stays null if init never opened the archive.
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The final write records the progress; only a run that was not interrupted reports success.
			writeProgressData();//大包解压完,再刷一次
			if (!bInterrupt)
				unzipSuccess();
		}

		/**
		 * Only saves progress. Stopping the loop is done through SetInterrupt.
		 */
		public void shutdown() {			
			writeProgressData();
		}
		
		public static final int UNZIP_ASSERT_PROGRESS_SUCCESS = 2001;
		/**
		 * Also called from init when the marker already shows completion, so the audio reset and
		 * the handler message happen in that case too.
		 */
		private void unzipSuccess(){//解压成功
			finish = true;
			
			// Sets the count to the expected total, so a later marker write records the full count
			// along with 100 percent.
			countUnzipFileNum = allUnzipFileNum[nCurLoadID];			
			CrazySpriteLib.nativeSetUnzipPackProgress(nCurLoadID, 100.0f);
			
			//解压成功后重置音乐预加载数据
			
			FenvitraAudioThread.sme.ResetPreloadData();
					
				
			Message msg= new Message();
			msg.what=UNZIP_ASSERT_PROGRESS_SUCCESS;
			msg.obj = "";
			// If no handler is set, the success message is silently dropped.
			if(CrazySpriteActivity.handler != null) {
				CrazySpriteActivity.handler.sendMessage(msg);
				Log.i("unzip assert progress","success"+Integer.toString(nCurLoadID));
			}							
		}
		
		/**
		 * Overwrites the marker with the version, the percent truncated to an int, and the file
		 * count, separated by newlines with no trailing one. init reads the lines back in that
		 * order.
		 */
		private void writeProgressData(){
			BufferedWriter writer;
			try {
				writer = new BufferedWriter(new FileWriter(predatafile[nCurLoadID]));
				writer.write(Integer.toString(nAPKVersion));
				writer.write("\n");
				writer.write(Integer.toString((int)getUnzipProgress()));
				writer.write("\n");
				writer.write(Integer.toString(countUnzipFileNum));
				writer.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
		
		/**
		 * When the total is zero or negative, this reports 100 instead of dividing by zero.
		 */
		private float getUnzipProgress() {
			if (finish==true || allUnzipFileNum[nCurLoadID] <=0)
				return 100f;			
			
			// For example, 150 files done out of 600 gives 25.0, which the marker stores as 25.
			return (100.0f*countUnzipFileNum)/allUnzipFileNum[nCurLoadID];
		}
	}


	public static class CopyFileUtil
	{ 
		/** 
		 * 复制单个文件 
		 * @param srcFilePath String 原文件路径 如：c:/example.txt 
		 * @param destFilePath String 复制后路径 如：f:/example.txt 
		 * @return boolean 
		 */ 
		public static boolean copyFile(String srcFilePath, String destFilePath, boolean is_replace) 
		{ 
			boolean flag = false; 
			File srcFile = new File(srcFilePath);
			// The source must be an existing regular file, or false is returned.
			if (!srcFile.exists() || !srcFile.isFile()){
				return flag;
			}
			File destFile = new File(destFilePath);
			// Without is_replace an existing target is kept and the copy reports false.
			if (destFile.exists()) {//如果存在
				if (is_replace){
					new File(destFilePath).delete(); //删除已存在的目标文件，无论目标文件在哪里  
				}else{
					return flag;
				}
			} else{
				// Missing parent folders are created only when the target does not exist yet.
				if (!destFile.getParentFile().exists()){
					if (!destFile.getParentFile().mkdirs()){
						return flag;
					}
				}
			}
			FileInputStream fis_from = null;
			FileOutputStream fos_to = null;
			try 
			{ 
				fis_from = new FileInputStream(srcFile); 
				fos_to = new FileOutputStream(destFile); 
				byte[] bt = new byte[1024]; 
				int c; 
				while ((c = fis_from.read(bt)) != -1) {
					fos_to.write(bt, 0, c); //将内容写到新文件当中 
				}
				// Reached only after the whole stream is copied. Exceptions are swallowed, which
				// leaves the result false.
				flag = true; 
			}
			catch (FileNotFoundException e) 
			{  
			}
			catch (IOException e) 
			{  
			}
			finally 
			{ 
				// The output stream is closed before the input stream. A failure here is printed
				// and does not change the result.
				try 
				{
					if (fos_to != null){
						fos_to.close();
					}
					if (fis_from != null){
						fis_from.close();
					}
				} 
				catch (IOException e) 
				{ 
					e.printStackTrace();
				}
			} 
			return flag;
		} 
		/** 
		 * 复制整个文件夹内容 
		 * @param srcPath String 原文件路径 如：c:/example 
		 * @param destPath String 复制后路径 如：f:/example/sub 
		 * @return boolean 
		 */ 
		public static boolean copyDirectory(String srcPath, String destPath, boolean is_replace) 
		{ 
			boolean flag = false;
			File srcFile = new File(srcPath);
			if (!srcFile.exists() || !srcFile.isDirectory()){//如果原文件不存在或原文件不是目录。
				return flag;
			}
			
			//如果目标文件夹名不以文件分隔符结尾，自动添加文件分隔符 
			if(!destPath.endsWith(File.separator)) { 
				// For example, "f:/example/sub" becomes "f:/example/sub/", so a child "a.txt" maps
				// to "f:/example/sub/a.txt".
				destPath = destPath + File.separator; 
			} 
			
			File destFile = new File(destPath);
			// Without is_replace, an existing destination ends the copy with false.
			if (destFile.exists()) {//如果存在
				if (is_replace){
					new File(destPath).delete(); //删除已存在的目标文件夹，无论目标文件夹在哪里  
				}else{
					return flag; 
				}
			} else{
				System.out.println("目的目录不存在，准备创建。。。");
				//创建目录
				if (!destFile.mkdirs()){
					System.out.println("复制目录失败：创建目的目录失败！");
					return flag; 
				}
			}
			
			// Stops at the first failed file or subfolder, and returns true only if none failed.
			// Entries that are neither files nor directories are skipped.
			boolean is_everySuccess = true;
			File[] fileArray = srcFile.listFiles();
			for(int i=0; i<fileArray.length; i++){
				if(fileArray[i].isFile()){
					is_everySuccess = copyFile(fileArray[i].getAbsolutePath(), destPath+fileArray[i].getName(), is_replace); //调用复制文件函数
					if (!is_everySuccess)
						break;
				} 
				else if(fileArray[i].isDirectory()){//如果是子文件夹
					is_everySuccess = copyDirectory(fileArray[i].getAbsolutePath(), destPath+fileArray[i].getName(), is_replace);//递归调用
					if (!is_everySuccess)
						break;
				}
			}
			if (is_everySuccess){
				flag = true;
			}
			return flag;
		}
      }

}
