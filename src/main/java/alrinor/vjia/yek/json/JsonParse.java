package alrinor.vjia.yek.json;

//***********************************************************************************************************
//类名:JsonParse
//类别:决策JsonUtils创建不同的parse来创建CXJsonNode至对应的类在使用的时候。
//功能:对应server端返回的参数进行解析
//*********************************************************************************************************** 
public interface JsonParse 
{
	/**
     * 
     * @category 解析
     * @param obj
     * @return
     */
    public Object parse(Object obj);
    
}
