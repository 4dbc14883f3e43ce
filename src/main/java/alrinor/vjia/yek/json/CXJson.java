/*
 * Wraps org.json for whole documents. Load reads JSON text from a file path or a byte array, and
 * CreateJson starts an empty object. Each of them replaces m_pJsonDoc with the root node it
 * returns. Save and ToJsonString serialise whatever m_pJsonDoc holds, so a loader or CreateJson
 * has to run before them.
 */
package alrinor.vjia.yek.json;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：负责Json文档解析的类
 */
public class  CXJson
{
	public CXJson()
	{
	}

	/**
	 * 输入：JSon文件的路径
	 * 输出：解析后的JSon文档首节点
	 * 说明：将JSon文件读取到内存，并写到一个Json类当中。
	 * @throws Exception 
	 */
	public CXJsonNode Load(String filepath) throws Exception 
	{
		String str;
		FileInputStream in1 = new FileInputStream (new File(filepath));  
		InputStreamReader InReader = new InputStreamReader(in1);
		BufferedReader bufreader = new BufferedReader(InReader); 
		StringBuffer strData = new StringBuffer();

		str = bufreader.readLine();
		do
		{
			// Lines are joined without separators; JSON treats newlines between tokens as
			// whitespace, so dropping them keeps the same document.
			strData.append(str);
			str = bufreader.readLine();
		}while(str != null);
		// Closing the BufferedReader also closes the InputStreamReader and FileInputStream beneath
		// it.
		bufreader.close();

		JSONObject jSONObject = new JSONObject(strData.toString());
		m_pJsonDoc = new CXJsonNode(jSONObject);
		return m_pJsonDoc;
	}
	
	/**
	 * 输入：流数据
	 * 输出：解析后的JSon文档首节点
	 * 说明：流数据解析为JSon文档。
	 * @throws JSONException 
	 */
	public CXJsonNode Load(byte[] aData) throws JSONException
	{
		String strData;
		
		// Decodes with the platform default charset.
		strData = new String(aData);
		JSONObject jSONObject = new JSONObject(strData);
		m_pJsonDoc = new CXJsonNode(jSONObject);
		return m_pJsonDoc;
	}
	
	/**
	 * 输出：创建后的JSon文档首节点
	 * 说明：创建一个JSon文档，创建其首节点。
	 */
	public CXJsonNode CreateJson()
	{
		JSONObject jSONObject = new JSONObject();
		m_pJsonDoc = new CXJsonNode(jSONObject);
		return m_pJsonDoc;
	}
	
	/**
	 * @param savepath
	 * 输入：要保存的文件路径
	 * 返回：保存成功或者失败
	 * 说明：将Json文档内存保存的数据保存到文件
	 */
	public boolean Save(String savepath)
	{
	    boolean bRet = false;
	    try
	    {
	    	// The false argument makes FileWriter overwrite the file rather than append to it.
	    	FileWriter fwriter = new FileWriter(savepath, false);
	    	fwriter.write(m_pJsonDoc.toNodeString());
	    	fwriter.close();
	        bRet = true;
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	    // True only when the write and the close both completed without throwing.
	    return bRet;
	}
	
	/**
	 * 说明：将整个Json文档内存保存的数据构造成字符串
	 */
	public String ToJsonString()
	{
		return m_pJsonDoc.toNodeString();
	}

	public CXJsonNode m_pJsonDoc;
}
