/*
 * Wraps either a JSONObject or a JSONArray, depending on the constructor used; the other field
 * stays null. Name-based getters, setters and AddNew methods need an object node, while
 * index-based getters and GetArrayLength need an array node. Object getters turn a missing or
 * JSON-null key into a default ("", 0, false or a null node), while index getters let JSONArray
 * throw. Add methods put a new child into this node and return a node over that same child, so
 * later writes through it appear in the parent.
 */
package alrinor.vjia.yek.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CXJsonNode
{
	private JSONObject m_pJsonDoc;
	private JSONArray m_JSONArray;

	public CXJsonNode(JSONObject jsonobject)
	{
		m_pJsonDoc = jsonobject;
	}

	public CXJsonNode(JSONArray jsonarray)
	{
		m_JSONArray = jsonarray;
	}

	public String GetValue(String name)throws JSONException
	{
		// Example: for {} or {"a":null}, GetValue("a") returns "", and for {"a":"x"} it returns
		// "x".
		String strValue = m_pJsonDoc.isNull(name)? "":m_pJsonDoc.getString(name);
	    return strValue;
	}

	public int GetNumber(String name)throws JSONException
	{
	    return m_pJsonDoc.isNull(name)?0:m_pJsonDoc.getInt(name);
	}

	public double GetDouble(String name)throws JSONException
	{
		return m_pJsonDoc.isNull(name)?0:m_pJsonDoc.getDouble(name);
	}

	public boolean GetBool(String name)throws JSONException
	{
	    boolean bRet = m_pJsonDoc.isNull(name)?false:m_pJsonDoc.getBoolean(name);
	    return bRet;
	}

	public CXJsonNode getArray(String name)throws JSONException
	{
		CXJsonNode json = null;

		// A missing or null key gives a null node, so callers check for null before calling
		// GetArrayLength; a present value that is not an array throws JSONException.
		boolean bRet = m_pJsonDoc.isNull(name);
		if(!bRet) {
		    json = new CXJsonNode(m_pJsonDoc.getJSONArray(name));
		}
	    return json;
	}

	public CXJsonNode GetSubNode(String subname)throws JSONException
	{
		CXJsonNode json = null;

		// Same null rule as getArray; a present value that is not an object throws JSONException.
		if(!m_pJsonDoc.isNull(subname)) {
			JSONObject  jSONObject = m_pJsonDoc.getJSONObject(subname);
		    json = new CXJsonNode(jSONObject);
		}
	    return json;
	}

	public int GetSubNodeLength()
	{
		// Counts the keys of the wrapped object.
		return m_pJsonDoc.length();
	}
	
	public boolean has(String val){
		// Unlike the getters, has is true for a key that is present with JSON null as its value.
		return m_pJsonDoc.has(val);
	}
		
	public String GetValue(int index)throws JSONException
	{
		// There is no default here: an index outside 0..length-1 makes JSONArray throw
		// JSONException.
		String strValue = m_JSONArray.getString(index);
	    return strValue;
	}

	public int GetNumber(int index)throws JSONException
	{
		return m_JSONArray.getInt(index);
	}

	public double GetDouble(int index)throws JSONException
	{
		return m_JSONArray.getDouble(index);
	}

	public boolean GetBool(int index)throws JSONException
	{
	    boolean bRet = m_JSONArray.getBoolean(index);
	    return bRet;
	}

	public CXJsonNode GetSubNode(int index)throws JSONException
	{
		CXJsonNode jsonNode = null;
		JSONObject  jSONObject = m_JSONArray.getJSONObject(index);
		jsonNode = new CXJsonNode(jSONObject);
	    return jsonNode;
	}

	public CXJsonNode GetSubArray(int index)throws JSONException
	{
		CXJsonNode jsonNode = null;
		JSONArray  jSONArray = m_JSONArray.getJSONArray(index);
		jsonNode = new CXJsonNode(jSONArray);
		return jsonNode;
	}
	
	public int GetArrayLength()
	{
		return m_JSONArray.length();
	}

	public String toNodeString()
	{
		// Serialises in compact form, without indentation.
		return m_pJsonDoc.toString();
	}
	public String toArrayString()
	{
		return m_JSONArray.toString();
	}

	public CXJsonNode AddNewNode(String aNode)throws JSONException
	{
		JSONObject subNode = new JSONObject();
		// put replaces any value already stored under the same key.
		m_pJsonDoc.put(aNode,subNode);
		CXJsonNode subNodeT = new CXJsonNode(subNode);
		return subNodeT;
	}

	public CXJsonNode AddNewArray(String aArray)throws JSONException
	{
		JSONArray jsonArray = new JSONArray();
		m_pJsonDoc.put(aArray, jsonArray);
		CXJsonNode subNodeT = new CXJsonNode(jsonArray);
		return subNodeT;
	}

	public void SetValue(String aNode, String aValue)throws JSONException
	{
		m_pJsonDoc.put(aNode, aValue);
	}

	public void SetNumber(String aNode, int aNum)throws JSONException
	{
		m_pJsonDoc.put(aNode, aNum);			
	}

	public void SetDouble(String aNode, double aDouble)throws JSONException
    {
		m_pJsonDoc.put(aNode, aDouble);			
    }

	public void SetBool(String aNode, boolean aBool)throws JSONException
	{
		m_pJsonDoc.put(aNode, aBool);			
	}
}
