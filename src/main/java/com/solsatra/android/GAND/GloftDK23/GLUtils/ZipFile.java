package com.solsatra.android.GAND.GloftDK23.GLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File zip helper class
 *
 */
public class ZipFile
{
    /**
     * Extracts a zip file to the destination folder.
     * @param p_location The .zip file that contains the content that you want to extract.
     * @param p_extractPath The folder where you want to extract the content.
     * @return false when a read or write error stopped the extraction.
     */
	public static boolean extract(String p_location, String p_extractPath)
	{
		ZipInputStream v_ZipStream = null;
		FileOutputStream v_OutputStream = null;
		try
		{
			int v_Bytes;
			byte v_Data[] = new byte[1024];
			
			v_ZipStream = new ZipInputStream(new FileInputStream(p_location));
			ZipEntry v_ZipEntry = v_ZipStream.getNextEntry();
			String v_BasePath = new File(p_extractPath + "/").getCanonicalPath() + File.separator;

			while (v_ZipEntry != null)
			{
				String v_Name = v_ZipEntry.getName();
				File v_check = new File(v_Name);
				if (v_check.getParent() == null && v_check.isDirectory() == true)
					break;
				// Skip entries that would be written outside the destination folder
				if (!new File(p_extractPath + "/" + v_Name).getCanonicalPath().startsWith(v_BasePath))
				{
					v_ZipStream.closeEntry();
					v_ZipEntry = v_ZipStream.getNextEntry();
					continue;
				}
				// A folder entry makes its folder; a file entry's folders are made before it is written
				if (v_ZipEntry.isDirectory())
				{
					new File(p_extractPath + "/" + v_Name).mkdirs();
					v_ZipStream.closeEntry();
					v_ZipEntry = v_ZipStream.getNextEntry();
					continue;
				}
				new File(p_extractPath + "/" + v_Name).getParentFile().mkdirs();
				v_OutputStream = new FileOutputStream(p_extractPath + "/" + v_Name);
				while ((v_Bytes= v_ZipStream.read(v_Data, 0, 1024)) > -1)
				{
					v_OutputStream.write(v_Data, 0, v_Bytes);
				}
				v_OutputStream.close();
				v_ZipStream.closeEntry();
				v_ZipEntry = v_ZipStream.getNextEntry();
			}
			v_ZipStream.close();
			return true;
		}
		catch (Exception e)
		{
			try
			{
				if (v_OutputStream != null)
					v_OutputStream.close();
				if (v_ZipStream != null)
					v_ZipStream.close();
			}
			catch (Exception e2)
			{
			}
			return false;
		}
	}
}
